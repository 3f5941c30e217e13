/*
 * Maps one entry of the series JSON onto public fields through Gson's @SerializedName keys, and
 * Realm persists it; the getters and setters only read and write those fields.
 */
package com.drabedex.legacystb.series;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm-stored series entry parsed from the panel's series list.
 */
public class SeriesModel extends RealmObject {

    @SerializedName("num")
    public Integer num;

    @SerializedName("name")
    public String name;

    /**
     * Boxed, so it stays null when the key is missing from the JSON; SeriesAdapter looks it up
     * among favourites in string form, so 42 is matched as "42".
     */
    @SerializedName("series_id")
    public Integer seriesId;

    @SerializedName("cover")
    public String cover;

    @SerializedName("rating")
    public String rating;

    @SerializedName("category_id")
    public String categoryId;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public SeriesModel() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCover() {
        return cover;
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

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }
}
