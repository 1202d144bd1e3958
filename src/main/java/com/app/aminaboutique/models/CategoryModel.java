/*
 * Holds one category as Gson maps it from the shop's JSON, renaming title and parent onto
 * categoryName and parentId, and carries it between screens as a Parcelable. The parcel
 * constructor reads id, name and parent id in the same order writeToParcel writes them. Changing
 * one order without the other would scramble the fields.
 */
package com.app.aminaboutique.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category of the shop's JSON API (get_category_index). parentId 0 marks a top-level category.
 */
public class CategoryModel implements Parcelable {

    private int id;
    @SerializedName("title")
    private String categoryName;
    @SerializedName("parent")
    private int parentId;

    protected CategoryModel(Parcel in) {
        id = in.readInt();
        categoryName = in.readString();
        parentId = in.readInt();
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(categoryName);
        dest.writeInt(parentId);
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getParentId() {
        return parentId;
    }
}
