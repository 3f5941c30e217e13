/*
 * Holds one VOD stream as a Realm-persisted object that Gson fills from the panel's JSON through
 * the keys in the SerializedName annotations. Plain getters and setters expose the fields. Realm
 * queries use the Java field names, not the JSON keys.
 */
package com.drabedex.legacystb.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm-stored VOD stream parsed from the panel's movie list.
 */
public class MovieModel extends RealmObject {

    @SerializedName("num")
    public Integer num;

    @SerializedName("name")
    public String name;

    /**
     * Favourites keep this id as decimal text and compare it as streamId + "", so a null id turns
     * into the text "null".
     */
    @SerializedName("stream_id")
    public Integer streamId;

    @SerializedName("stream_icon")
    public String streamIcon;

    @SerializedName("rating")
    public String rating;

    /**
     * MoviesActivity filters with equalTo("categoryId", ...), so renaming this field breaks that
     * query.
     */
    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("container_extension")
    public String containerExtension;

    /**
     * Realm needs a public no-argument constructor to build stored objects, and Gson can use it
     * too.
     */
    public MovieModel() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getName() {
        return name;
    }

    public Integer getNum() {
        return num;
    }

    public String getRating() {
        return rating;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }
}
