/*
 * Carries one chat user's profile and chat-list fields: uid, name, email, number, fcm, plus
 * senderName, lastMessage and two timestamps. The empty constructor and the setters let the
 * database map a stored user into the object and write it back. Parcelling writes the ten fields
 * in one fixed order, and the Parcel constructor reads them in that same order. Adding or
 * reordering a field therefore means changing both methods. lastActiveTimestamp has no setter
 * here, so only the Parcel constructor sets it.
 */
package com.app.aminaboutique.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat user. Stored under users/<uid> in the database, and handed between screens as a Parcelable.
 * senderName, lastMessage and the timestamps are filled in by the chat list.
 */
public class UserModel implements Parcelable {

    private String uid;
    private String name;
    private String emailId;
    private String mobileNumber;
    private String password;
    private String fcm;
    private String senderName;
    private String lastMessage;
    private long currentTimestamp;
    private long lastActiveTimestamp;

    /**
     * The database's object mapping needs this no-argument constructor. It builds an empty object
     * and fills it through the setters.
     */
    public UserModel() {
    }

    /**
     * Reads strictly in writeToParcel's order. One field out of place would shift every read after
     * it and scramble the user.
     */
    protected UserModel(Parcel in) {
        uid = in.readString();
        name = in.readString();
        emailId = in.readString();
        mobileNumber = in.readString();
        password = in.readString();
        fcm = in.readString();
        senderName = in.readString();
        lastMessage = in.readString();
        // Both timestamps are longs, so an unset one travels as 0.
        currentTimestamp = in.readLong();
        lastActiveTimestamp = in.readLong();
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(emailId);
        dest.writeString(mobileNumber);
        dest.writeString(password);
        dest.writeString(fcm);
        dest.writeString(senderName);
        dest.writeString(lastMessage);
        dest.writeLong(currentTimestamp);
        dest.writeLong(lastActiveTimestamp);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    public long getLastActiveTimestamp() {
        return lastActiveTimestamp;
    }
}
