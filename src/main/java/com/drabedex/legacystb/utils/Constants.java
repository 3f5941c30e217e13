/*
 * Holds app-wide constants and mutable static settings: preference key names, the fixed ids and
 * labels of the synthetic Recent, All and Favourite categories, and shared date formatters.
 * setTimeFormateZone rebuilds four display formatters from the stored 12-hour preference. It
 * therefore needs MyApp.instance.pref to exist, and it must run again after that preference
 * changes for the new pattern to take effect.
 */
package com.drabedex.legacystb.utils;

import com.drabedex.legacystb.MyApp;

import java.text.SimpleDateFormat;

public class Constants {
    public static final String APP_INFO = "app_info";
    public static final String MEDIA_POSITION = "media_position";

    public static String getMEDIA_POSITION() {
        return MEDIA_POSITION;
    }
    public static int CATEGORY_XXX_ID=-1;
    public static String CATEGORY_ALL="All";
    /**
     * ApiCaller turns these ids into text category ids, e.g. All becomes "10002".
     */
    public static int CATEGORY_ALL_ID=10002;
    public static String CATEGORY_FAVOURITE="Favourite";
    public static int CATEGORY_FAVOURITE_ID=10003;
    public static String CATEGORY_RECENT="Recent";
    public static int CATEGORY_RECENT_ID=10001;

    public static long SEVER_OFFSET=0;

    public static String license="";

    public static SimpleDateFormat catchupFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
    public static SimpleDateFormat epgFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat clock12Format = new SimpleDateFormat("hh:mm");
    public static SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat currentDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    public static SimpleDateFormat playerTimeFormat = new SimpleDateFormat("HH.mm a EEE MM/dd");
    public static SimpleDateFormat detailPageTimeFormat = new SimpleDateFormat("MMM d, HH:mm");

    /**
     * The fields are reassigned rather than re-patterned, so code that kept an earlier formatter
     * keeps the old pattern. catchupFormat, epgFormat, stampFormat and clock12Format are left as
     * they are. With the 12-hour setting, 14:05 prints in clockFormat as "02:05 PM" in an English
     * locale; otherwise it prints as "14:05".
     */
    public static void setTimeFormateZone(){
        if (MyApp.instance.pref.is12Hours()){
            clockFormat = new SimpleDateFormat("hh:mm a");
            currentTimeFormat = new SimpleDateFormat("hh:mm a");
            playerTimeFormat = new SimpleDateFormat("hh.mm a EEE MM/dd");
            detailPageTimeFormat = new SimpleDateFormat("MMM d, hh:mm a");
        }else {
            clockFormat = new SimpleDateFormat("HH:mm");
            currentTimeFormat = new SimpleDateFormat("HH:mm");
            playerTimeFormat = new SimpleDateFormat("HH.mm EEE MM/dd");
            detailPageTimeFormat = new SimpleDateFormat("MMM d, HH:mm");
        }
    }

}
