/*
 * Application subclass that, when the process starts, stores itself in the static instance field,
 * builds the preference helpers and IPTV API client, opens the default Realm database, derives
 * layout sizes from the display, and records whether the device is in TV mode. Other code reaches
 * this state through MyApp.instance, so that state is only filled in after onCreate has run. The
 * server data in dataModel or dataModelMac supplies the background image and logo. refreshData and
 * logout each empty the same seven cached Realm tables in a single transaction.
 */
package com.drabedex.legacystb;

import android.app.Application;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.CategoryMovieModel;
import com.drabedex.legacystb.models.CategorySeriesModel;
import com.drabedex.legacystb.models.DataModel;
import com.drabedex.legacystb.models.DataModelMac;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.models.LoginModel;
import com.drabedex.legacystb.models.MovieModel;
import com.drabedex.legacystb.series.SeriesModel;
import com.drabedex.legacystb.tvguide.TvGuideEPGEventModel;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.MyPreference;
import com.drabedex.legacystb.utils.SharedPref;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.Realm;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

public class MyApp extends Application {

    public static MyApp instance;
    private MyPreference preference;

    private ApiClient iptvClient;
    public LoginModel loginModel = new LoginModel();
    public SharedPref pref;

    public static String MAC_ADDRESS = "";

    public DataModel dataModel;
    public DataModelMac dataModelMac;

    public boolean isTV = false;

    public String lastServerSelected = "";

    public boolean isTodayLoadLiveCategory = true;
    public boolean isTodayLoadLiveStreaming = true;
    public boolean isTodayLoadMovieCategory = true;
    public boolean isTodayLoadMovieStreaming = true;
    public boolean isTodayLoadSeriesCategory = true;
    public boolean isTodayLoadSeriesStreaming = true;
    /**
     * These initial values do not last: onCreate calls clearLoadFlags, so all seven flags read
     * false after startup until other code sets them.
     */
    public boolean isTodayLoadTvGuideStreaming = false;

    public int currentServerPos = 0;
    /**
     * Called from onCreate and refreshData; logout does not call it, so flags set before a logout
     * keep their values.
     */
    private void clearLoadFlags (){
        isTodayLoadLiveCategory = false;
        isTodayLoadLiveStreaming = false;
        isTodayLoadMovieCategory = false;
        isTodayLoadMovieStreaming = false;
        isTodayLoadSeriesCategory = false;
        isTodayLoadSeriesStreaming = false;
        isTodayLoadTvGuideStreaming = false;
    }

    public MyPreference getPreference() {
        return preference;
    }

    public Realm realm;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loginModel = new LoginModel();
        preference = new MyPreference(getApplicationContext(), Constants.APP_INFO);
        iptvClient = Iptvclient.newApiClient();
        pref = new SharedPref(this);
        clearLoadFlags();
        Constants.setTimeFormateZone();

        // Realm.init has to run before getDefaultInstance opens the default database. A Realm
        // instance is tied to the thread that opened it, so refreshData and logout, which use the
        // realm field, have to run on the thread that ran onCreate.
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        getScreenSize();

        knowDeviceType();

    }

    public static int SURFACE_WIDTH;
    public static int SURFACE_HEIGHT;

    //vertical size
    public static int ITEM_V_WIDTH;
    public static int ITEM_V_HEIGHT;

    //EPG Preview
    public static int EPG_WIDTH;
    public static int EPG_HEIGHT;
    public static int EPG_TOP;
    public static int EPG_RIGHT;

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int top_margin, right_margin;

    /**
     * Fills the static layout sizes as fractions of the display's pixel size. For a 1920x1080
     * display this gives SURFACE 640x416, top_margin 154, right_margin 137, ITEM_V 240x384, EPG
     * 480x312, EPG_TOP 135 and EPG_RIGHT 96. Integer division and the int casts truncate.
     */
    private void getScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int mWidthPixels = metrics.widthPixels;
        int mHeightPixels = metrics.heightPixels;

        SCREEN_WIDTH = mWidthPixels;
        SCREEN_HEIGHT = mHeightPixels;
        // always treat the longer side as the width
        if (mWidthPixels < mHeightPixels) {
            // A 1080x1920 portrait reading is swapped here, so every size below matches the
            // landscape result.
            SCREEN_WIDTH = mHeightPixels;
            SCREEN_HEIGHT = mWidthPixels;
        }
        SURFACE_WIDTH = SCREEN_WIDTH / 3;
        SURFACE_HEIGHT = (int) (SURFACE_WIDTH * 0.65);

        top_margin = SCREEN_HEIGHT / 7;
        right_margin = SCREEN_WIDTH / 14;

        ITEM_V_WIDTH = SCREEN_WIDTH / 8;
        ITEM_V_HEIGHT = (int) (ITEM_V_WIDTH * 1.6);

        EPG_WIDTH = SCREEN_WIDTH / 4;
        EPG_HEIGHT = (int) (EPG_WIDTH * 0.65);
        EPG_TOP = SCREEN_HEIGHT / 8;
        EPG_RIGHT = SCREEN_WIDTH / 20;
    }

    /**
     * dataModel wins over dataModelMac; when neither is set, or dataModelMac has no app info, the
     * result is an empty string.
     */
    public String getAppBgImage (){
        if (dataModel != null)
            return  dataModel.getMain_themes_url();
        else if (dataModelMac != null && dataModelMac.getAppInfo() != null)
            return dataModelMac.getAppInfo().getMainThemesUrl();
        else
            return "";
    }

    /**
     * Uses the same precedence as getAppBgImage: the logo from dataModel if it is set, else the
     * logo from dataModelMac's app info, else an empty string.
     */
    public String getAppLogo(){
        if (dataModel != null)
            return  dataModel.getLogo();
        if (dataModelMac != null && dataModelMac.getAppInfo() != null)
            return  dataModelMac.getAppInfo().getLogo();
        return "";
    }

    /**
     * Loads the current background URL into the given view with Glide, caching both source and
     * transformed images on disk. An empty or null URL leaves the view unchanged, and any
     * exception is logged rather than thrown.
     */
    public void setAppBgImage(ImageView imageView){
        try {
            if (!TextUtils.isEmpty(instance.getAppBgImage()))
                Glide.with(imageView).load(instance.getAppBgImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (Exception e) {Log.e("Error", e.getMessage());}
    }


    /**
     * Clears the load flags, then deletes every object of the seven cached model classes inside
     * one transaction, so the deletions are committed together.
     */
    public void refreshData(){
        clearLoadFlags();
        realm.beginTransaction();
        realm.delete(EPGChannel.class);
        realm.delete(MovieModel.class);
        realm.delete(SeriesModel.class);
        realm.delete(TvGuideEPGEventModel.class);
        realm.delete(CategoryModel.class);
        realm.delete(CategoryMovieModel.class);
        realm.delete(CategorySeriesModel.class);
        realm.commitTransaction();
    }

    /**
     * Unlike onCreate, this leaves loginModel null rather than a new LoginModel, so code reading
     * it afterwards gets null. It then clears the stored login through pref and deletes the same
     * seven tables as refreshData, without resetting the load flags.
     */
    public void logout(){
        instance.loginModel=null;
        pref.logout();

        realm.beginTransaction();
        realm.delete(EPGChannel.class);
        realm.delete(MovieModel.class);
        realm.delete(SeriesModel.class);
        realm.delete(TvGuideEPGEventModel.class);
        realm.delete(CategoryModel.class);
        realm.delete(CategoryMovieModel.class);
        realm.delete(CategorySeriesModel.class);
        realm.commitTransaction();
    }

    public ApiClient getIptvclient() {
        return iptvClient;
    }


    /**
     * Runs once from onCreate; the result lives only in isTV and is not recomputed if the UI mode
     * changes later.
     */
    void knowDeviceType(){
        // Retrieve the UiModeManager from the Android system service
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // Check if the device is in TV mode
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            // The current device is a TV
            isTV = true;
            Log.d("App", "Running on a TV Device");
        } else {
            // The current device is not a TV
            isTV = false;
            Log.d("App", "Running on a non-TV Device");
        }
    }

}
