/*
 * Holds a single url string and makes it Parcelable by writing and reading only that string.
 * CREATOR rebuilds instances through the protected Parcel constructor.
 */
package com.app.aminaboutique.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MediumLarge implements Parcelable{

    String url;
    /**
     * This must read fields in the same order writeToParcel writes them; adding a field means
     * changing both methods together.
     */
    protected MediumLarge(Parcel in) {
        url = in.readString();
    }

    public static final Creator<MediumLarge> CREATOR = new Creator<MediumLarge>() {
        @Override
        public MediumLarge createFromParcel(Parcel in) {
            return new MediumLarge(in);
        }

        @Override
        public MediumLarge[] newArray(int size) {
            return new MediumLarge[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
