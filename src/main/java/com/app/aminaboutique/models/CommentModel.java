/*
 * Holds one post comment and passes it between screens as a Parcelable, as PostDetailsActivity
 * does with a whole list. The parcel constructor reads id, name, date and content in exactly the
 * order writeToParcel writes them, so both must change together. The three String fields follow
 * one another, so a mismatch would swap them without any error.
 */
package com.app.aminaboutique.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment of a post, as the shop's JSON API gives it. content is HTML.
 */
public class CommentModel implements Parcelable {

    private int id;
    private String name;
    private String date;
    private String content;

    protected CommentModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        date = in.readString();
        content = in.readString();
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(content);
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
