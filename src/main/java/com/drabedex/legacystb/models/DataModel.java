/*
 * Plain holder for a response that Gson fills from JSON; unlike the Realm models it is not
 * persisted, and every getter and setter just reads or writes one field without checks or
 * defaults.
 */
package com.drabedex.legacystb.models;

import com.google.gson.annotations.SerializedName;

public class DataModel {

    /**
     * Each field stays null when its key is absent from the JSON.
     */
    @SerializedName("logo")
    public String logo;

    /**
     * Field names with underscores match their JSON keys, while appUrl is mapped from app_url by
     * its annotation.
     */
    @SerializedName("main_themes_url")
    public String main_themes_url;

    @SerializedName("url")
    public String url;

    @SerializedName("app_url")
    public String appUrl;

    @SerializedName("message")
    public String message;

    /**
     * Held as a string exactly as received; nothing here parses or compares it.
     */
    @SerializedName("version")
    public String version;

    @SerializedName("login_themes_url")
    public String login_themes_url;

 /**
  * Read from the JSON key sbt_icon_background, which matches the field name exactly.
  */
 @SerializedName("sbt_icon_background")
    public String sbt_icon_background;

    public String getAppUrl() {
        return appUrl;
    }

    public String getLogin_themes_url() {
        return login_themes_url;
    }

    public String getLogo() {
        return logo;
    }

    public String getMain_themes_url() {
        return main_themes_url;
    }

    public String getMessage() {
        return message;
    }

    public String getSbt_icon_background() {
        return sbt_icon_background;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setLogin_themes_url(String login_themes_url) {
        this.login_themes_url = login_themes_url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMain_themes_url(String main_themes_url) {
        this.main_themes_url = main_themes_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSbt_icon_background(String sbt_icon_background) {
        this.sbt_icon_background = sbt_icon_background;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
