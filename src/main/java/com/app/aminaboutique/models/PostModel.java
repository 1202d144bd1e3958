/*
 * Holds one post decoded by Gson, with the "title" and "date" keys mapped onto postTitle and
 * dateTime, and carries it between screens as a Parcelable. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them, so the two must change together.
 * getComments hands out a copy, so a caller never alters the post's own list.
 */
package com.app.aminaboutique.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the shop's JSON API (get_posts, get_category_posts). thumbnailImages starts as the
 * post's "thumbnail" and is then set by the lists from thumbnail_images or the first attachment.
 */
public class PostModel implements Parcelable {

    private int id;
    @SerializedName("title")
    private String postTitle;
    @SerializedName("date")
    private String dateTime;
    private String excerpt;
    private String url;
    @SerializedName("thumbnail")
    private String thumbnailImages;
    private List<CommentModel> comments;

    /**
     * Rebuilds the post from what writeToParcel wrote, field by field in the same order. The
     * comments come back through CommentModel.CREATOR, so CommentModel has to be Parcelable
     * itself.
     */
    protected PostModel(Parcel in) {
        id = in.readInt();
        postTitle = in.readString();
        dateTime = in.readString();
        excerpt = in.readString();
        url = in.readString();
        thumbnailImages = in.readString();
        comments = in.createTypedArrayList(CommentModel.CREATOR);
    }

    public static final Creator<PostModel> CREATOR = new Creator<PostModel>() {
        @Override
        public PostModel createFromParcel(Parcel in) {
            return new PostModel(in);
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(postTitle);
        dest.writeString(dateTime);
        dest.writeString(excerpt);
        dest.writeString(url);
        dest.writeString(thumbnailImages);
        // A null list is written as length -1, which createTypedArrayList turns back into null.
        // getComments covers that case.
        dest.writeTypedList(comments);
    }

    public int getId() {
        return id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getThumbnailImages() {
        return thumbnailImages;
    }

    public void setThumbnailImages(String thumbnailImages) {
        this.thumbnailImages = thumbnailImages;
    }

    /**
     * Never null: a post without comments gives an empty list.
     */
    public ArrayList<CommentModel> getComments() {
        // Builds a new list on every call, so each caller gets its own copy to change.
        return comments == null ? new ArrayList<CommentModel>() : new ArrayList<>(comments);
    }
}
