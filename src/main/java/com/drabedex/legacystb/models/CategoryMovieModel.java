/*
 * Stores one category record that Gson reads from JSON and Realm persists, keeping a visibility
 * flag that defaults to true beside the id, name and parent id.
 */
package com.drabedex.legacystb.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CategoryMovieModel extends RealmObject {
    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_name")
    public String categoryName;
    /**
     * Without an annotation Gson fills this only from an isVisible key, so parsed records without
     * that key stay visible.
     */
    public boolean isVisible = true;

    @SerializedName("parent_id")
    public Integer parentId;

    /**
     * No-argument constructor needed by Realm; Gson also uses it, which keeps the visibility
     * default.
     */
    public CategoryMovieModel() {
    }

    public CategoryMovieModel(String categoryId, String categoryName, Integer parentId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the name untrimmed, and null if it was never set.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public Integer getParentId() {
        return parentId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
