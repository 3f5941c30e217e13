/*
 * Holds one category that Gson fills from JSON and Realm stores; the id, name and parent id come
 * from the server keys, while a local visibility flag starts out true.
 */
package com.drabedex.legacystb.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CategoryModel extends RealmObject {

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_name")
    public String categoryName;
    /**
     * Gson sets this only from a key literally named isVisible; otherwise the initializer keeps
     * new objects visible.
     */
    public boolean isVisible = true;

    /**
     * Integer wrapper, so a category with no parent_id key keeps null.
     */
    @SerializedName("parent_id")
    public Integer parentId;

    public CategoryModel() {
    }

    public CategoryModel(String categoryId, String categoryName, Integer parentId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Trims whitespace on every read; a null name throws NullPointerException.
     */
    public String getCategoryName() {
        return categoryName.trim();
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
