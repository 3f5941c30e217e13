/*
 * Represents one stream entry that Gson fills from JSON and Realm stores, with a persisted
 * favourite flag and an in-memory selection flag. Its guide events are not held as a field:
 * getEvents() queries the shared realm in MyApp for TvGuideEPGEventModel rows whose channel_id
 * equals this entry's epgChannelId, ordered by start time.
 */
package com.drabedex.legacystb.models;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.tvguide.TvGuideEPGEventModel;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;

public class EPGChannel extends RealmObject {

    @SerializedName("stream_id")
    public Integer streamId;

    @SerializedName("epg_channel_id")
    public String epgChannelId;

    @SerializedName("name")
    public String name;

    @SerializedName("added")
    public String added;

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("direct_source")
    public String directSource;

    @SerializedName("stream_icon")
    public String streamIcon;

    @SerializedName("stream_type")
    public String streamType;

    @SerializedName("custom_sid")
    public String customSid;

    /**
     * Integer wrappers stay null when tv_archive or tv_archive_duration is missing.
     */
    @SerializedName("tv_archive")
    public Integer tvArchive;

    @SerializedName("tv_archive_duration")
    public Integer tvArchiveDuration;

    @SerializedName("num")
    public Integer num;

    /**
     * Not annotated, so Gson maps it only from a key named isFav; because Realm stores it, the
     * favourite mark persists with the row.
     */
    public boolean isFav;

    /**
     * Realm skips this field, so the selection exists only on this Java object and is false again
     * after reloading.
     */
    @Ignore
    public boolean selected;

    /**
     * No-argument constructor required by Realm.
     */
    public EPGChannel() {
    }

    public String getAdded() {
        return added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCustomSid() {
        return customSid;
    }

    public String getDirectSource() {
        return directSource;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    /**
     * Runs a fresh query on each call against MyApp.instance.realm, so it must be called on the
     * thread that owns that realm. The link is the string epgChannelId matched to the event field
     * channel_id; the results are sorted ascending by start_timestamp and are live, updating as
     * the realm changes.
     */
    public RealmResults<TvGuideEPGEventModel> getEvents() {
        return MyApp.instance.realm.where(TvGuideEPGEventModel.class)
                .equalTo("channel_id", epgChannelId)
                .sort("start_timestamp")
                .findAll();
    }

    /**
     * Trims on read; a null name throws NullPointerException.
     */
    public String getName() {
        return name.trim();
    }

    public Integer getNum() {
        return num;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public String getStreamType() {
        return streamType;
    }

    public Integer getTvArchive() {
        return tvArchive;
    }

    public Integer getTvArchiveDuration() {
        return tvArchiveDuration;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomSid(String customSid) {
        this.customSid = customSid;
    }

    public void setDirectSource(String directSource) {
        this.directSource = directSource;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setTvArchive(Integer tvArchive) {
        this.tvArchive = tvArchive;
    }

    public void setTvArchiveDuration(Integer tvArchiveDuration) {
        this.tvArchiveDuration = tvArchiveDuration;
    }
}
