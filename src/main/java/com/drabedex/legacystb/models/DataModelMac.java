/*
 * Models a JSON reply that Gson reads into nested objects: a top-level envelope carries status
 * flags, a message, a string list and an expiry date, and the inner AppInfo object carries
 * display, slider, PIN and URL settings plus a list of Slider entries. Settings are reached
 * through getAppInfo() and slides through AppInfo.getSlider(). Nothing here is persisted, and the
 * accessors only read or write fields.
 */
package com.drabedex.legacystb.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataModelMac {

    /**
     * Null when the reply has no app_info object, so check it before reading any setting.
     */
    @SerializedName("app_info")
    private AppInfo appInfo;

    @SerializedName("message")
    private String message;

    /**
     * Boolean wrappers stay null when the key is missing, so unboxing status or success into a
     * boolean throws NullPointerException.
     */
    @SerializedName("status")
    private Boolean status;

    /**
     * The explicit null initializer changes nothing beyond the default; an absent result key
     * leaves it null rather than an empty list.
     */
    @SerializedName("result")
    private List<String> result = null;

    /**
     * Kept as the raw string from the reply; nothing here parses it into a date.
     */
    @SerializedName("expired_date")
    private String expiredDate;

    @SerializedName("success")
    private Boolean success;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the same list object Gson built, not a copy.
     */
    public List<String> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }


    /**
     * Non-static inner class, so an instance created in code needs an enclosing DataModelMac, as
     * in outer.new AppInfo().
     */
    public class AppInfo {

        /**
         * Integer wrappers: null when slider_on_off or slider_time is missing, and their meaning
         * is left to callers.
         */
        @SerializedName("slider_on_off")
        private Integer sliderOnOff;

        @SerializedName("slider_time")
        private Integer sliderTime;

        @SerializedName("menu_selected_color")
        private String menuSelectedColor;

        @SerializedName("menu_color")
        private String menuColor;

        /**
         * Primitive booleans default to false when their keys are absent, so a missing flag reads
         * the same as an explicit false.
         */
        @SerializedName("multi_playlist")
        private boolean multiPlaylist;

        @SerializedName("android_stb")
        private boolean androidStb;

        @SerializedName("logo")
        private String logo;

        @SerializedName("stb_icon_background")
        private String stbIconBackground;

        /**
         * The three pin values are kept as strings exactly as received.
         */
        @SerializedName("pin_2")
        private String pin2;

        @SerializedName("pin_3")
        private String pin3;

        @SerializedName("pin_4")
        private String pin4;

        @SerializedName("maintenance_mode")
        private boolean maintenanceMode;


        @SerializedName("img_url")
        private String imgUrl;

        /**
         * Field names differ from their keys here: appUrl reads sbt_app_url and version reads
         * sbt_app_version.
         */
        @SerializedName("sbt_app_url")
        private String appUrl;

        @SerializedName("sbt_app_version")
        private String version;

        @SerializedName("main_themes_url")
        private String mainThemesUrl;

        /**
         * Stays null rather than empty when slider is missing, so iterate only after a null check.
         */
        @SerializedName("slider")
        private List<Slider> slider = null;

        @SerializedName("vpn_ip")
        private String vpnIp;

        @SerializedName("login_info")
        private String loginInfo;

        public String getAppUrl() {
            return appUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLoginInfo() {
            return loginInfo;
        }

        public String getLogo() {
            return logo;
        }

        public String getMainThemesUrl() {
            return mainThemesUrl;
        }

        public String getMenuColor() {
            return menuColor;
        }

        public String getMenuSelectedColor() {
            return menuSelectedColor;
        }

        public String getPin2() {
            return pin2;
        }

        public String getPin3() {
            return pin3;
        }

        public String getPin4() {
            return pin4;
        }

        /**
         * Returns the live list, so changes made by the caller alter this object.
         */
        public List<Slider> getSlider() {
            return slider;
        }

        public Integer getSliderOnOff() {
            return sliderOnOff;
        }

        public Integer getSliderTime() {
            return sliderTime;
        }

        public String getStbIconBackground() {
            return stbIconBackground;
        }

        public String getVersion() {
            return version;
        }

        public String getVpnIp() {
            return vpnIp;
        }

        public boolean isAndroidStb() {
            return androidStb;
        }

        public boolean isMaintenanceMode() {
            return maintenanceMode;
        }

        public boolean isMultiPlaylist() {
            return multiPlaylist;
        }

        public void setAndroidStb(boolean androidStb) {
            this.androidStb = androidStb;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLoginInfo(String loginInfo) {
            this.loginInfo = loginInfo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setMainThemesUrl(String mainThemesUrl) {
            this.mainThemesUrl = mainThemesUrl;
        }

        public void setMenuColor(String menuColor) {
            this.menuColor = menuColor;
        }

        public void setMenuSelectedColor(String menuSelectedColor) {
            this.menuSelectedColor = menuSelectedColor;
        }

        public void setMultiPlaylist(boolean multiPlaylist) {
            this.multiPlaylist = multiPlaylist;
        }

        public void setPin2(String pin2) {
            this.pin2 = pin2;
        }

        public void setPin3(String pin3) {
            this.pin3 = pin3;
        }

        public void setPin4(String pin4) {
            this.pin4 = pin4;
        }

        public void setSlider(List<Slider> slider) {
            this.slider = slider;
        }

        public void setSliderOnOff(Integer sliderOnOff) {
            this.sliderOnOff = sliderOnOff;
        }

        public void setSliderTime(Integer sliderTime) {
            this.sliderTime = sliderTime;
        }

        public void setStbIconBackground(String stbIconBackground) {
            this.stbIconBackground = stbIconBackground;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVpnIp(String vpnIp) {
            this.vpnIp = vpnIp;
        }
    }

    /**
     * One slide entry; like AppInfo it is an inner class tied to an enclosing DataModelMac
     * instance.
     */
    public class Slider {

        /**
         * The JSON key is camel-case imageUrl, unlike the underscore keys elsewhere in the reply.
         */
        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("header")
        private String header;

        @SerializedName("body")
        private String body;

        public String getBody() {
            return body;
        }

        public String getHeader() {
            return header;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }


}
