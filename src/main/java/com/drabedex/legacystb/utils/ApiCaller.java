/*
 * Fetches live streams and the live, movie and series categories from the IPTV client using the
 * logged-in user's name and password, prepares the parsed lists, and replaces the matching Realm
 * table with them. Each loader makes the network call on the thread that calls it. It then hands
 * every Realm write and every listener callback to the activity's UI thread through runOnUiThread.
 * Stored favourite and hidden ids mark items before they are stored, and the live and movie
 * category loaders also save the ids of categories with adult names. On success a per-type loaded
 * flag on MyApp is set before onSuccess. Any exception before the hand-off goes to onFail and
 * leaves the stored rows as they were.
 */
package com.drabedex.legacystb.utils;

import android.app.Activity;
import android.util.Log;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.CategoryMovieModel;
import com.drabedex.legacystb.models.CategorySeriesModel;
import com.drabedex.legacystb.models.EPGChannel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {

    public void loadLiveStreams(final Activity activity, final ApiResponseListener listener){
        try {
            // Elapsed time is measured in nanoseconds around the fetch only and logged; it has no
            // effect on the result.
            long start= System.nanoTime();
            String jresp = MyApp.instance.getIptvclient().getLiveStreams(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            long finish = System.nanoTime() - start;
            Log.e("BugCheck","getLiveStreams success "+finish);

            Gson gson = new Gson();
            List<EPGChannel> channels = new ArrayList<>();
            try {
                channels = new ArrayList<>(gson.fromJson(jresp, new TypeToken<List<EPGChannel>>() {
                }.getType()));
            }catch (Exception e){
                // fall back to parsing the array item by item
                channels.clear();
                // The JSONArray constructor throws when the body is not an array, so a non-array
                // response fails here instead of producing an empty list.
                try {
                    JSONArray jsonarray = new JSONArray(jresp);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // A JSONException, like a Gson error here, ends in onFail, and the
                        // stored channels are kept.
                        channels.add(new Gson().fromJson(jsonobject.toString(),EPGChannel.class));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Rethrowing sends the error to the outer catch and so to onFail; if it were
                    // swallowed, an empty or partial list would go on to replace the stored
                    // channels.
                    throw ex;
                }
            }

            List<String> favs=MyApp.instance.pref.getFavLiveTv();
            if (favs.size()>0){
                for (EPGChannel item : channels) {
                    // Favourite ids are stored as text, so the numeric stream id is turned into a
                    // string for the lookup, e.g. stream id 42 is matched against "42"; channels
                    // not listed keep the fav value they were parsed with.
                    if (favs.contains(item.getStreamId()+"")){
                        item.setFav(true);
                    }
                }
            }

            // channels is reassigned above, and a lambda can only capture an effectively final
            // variable, so this copy is what the UI-thread block uses.
            final List<EPGChannel> loadedChannels = channels;
            activity.runOnUiThread(() -> {
                // The delete and the insert run in one transaction, so the whole EPGChannel table
                // is swapped in a single commit rather than row by row.
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.delete(EPGChannel.class);
                MyApp.instance.realm.insertOrUpdate(loadedChannels);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadLiveStreaming=true;
                listener.onSuccess();
            });
        }catch (Exception e){
            e.printStackTrace();
            // The failure callback also runs on the UI thread, like onSuccess, so a listener can
            // update views in either case.
            activity.runOnUiThread(() -> listener.onFail(e));
        }
    }

    public void loadMovieCategory(final Activity activity,final ApiResponseListener listener){
        try {
            long start= System.nanoTime();
            String jresp = MyApp.instance.getIptvclient().getMovieCategories(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            long finish = System.nanoTime() - start;
            Log.e("BugCheck","getMovieCategories success "+finish);

            Gson gson = new Gson();
            final List<CategoryMovieModel> categories = new ArrayList<>();
            // Two synthetic entries, All with id "10002" and Favourite with id "10003", are added
            // first with a third argument of 0, so they always come before the server's
            // categories.
            categories.add(new CategoryMovieModel(""+Constants.CATEGORY_ALL_ID,Constants.CATEGORY_ALL,0));
            categories.add(new CategoryMovieModel(""+Constants.CATEGORY_FAVOURITE_ID,Constants.CATEGORY_FAVOURITE,0));
            categories.addAll(gson.fromJson(jresp, new TypeToken<List<CategoryMovieModel>>() {
            }.getType()));

            List<String> adultList=new ArrayList<>();

            List<String> hides=MyApp.instance.pref.getHideMovies();
            for (CategoryMovieModel item : categories) {
                if (hides.contains(item.getCategoryId())){
                    item.setVisible(false);
                }
                // Lower-casing makes the adult match ignore case, e.g. "XXX Cinema" becomes "xxx
                // cinema" and its id is collected; a null name throws here and ends in onFail
                // before anything is saved.
                String name=item.getCategoryName().toLowerCase();

                if (name.contains("adult") || name.contains("xxx")){
                    adultList.add(item.getCategoryId());
                }
            }

            // The adult id list is written before the Realm hand-off, under a key shared by all
            // servers.
            MyApp.instance.pref.saveAdultMovieCategory(adultList);

            activity.runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.delete(CategoryMovieModel.class);
                MyApp.instance.realm.insertOrUpdate(categories);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadMovieCategory=true;
                listener.onSuccess();
            });
        }catch (Exception e){
            e.printStackTrace();
            activity.runOnUiThread(() -> listener.onFail(e));
        }
    }

    public void loadSeriesCategory(final Activity activity,final ApiResponseListener listener){
        try {
            long start= System.nanoTime();
            String jresp = MyApp.instance.getIptvclient().getSeriesCategories(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            long finish = System.nanoTime() - start;
            Log.e("BugCheck","callSeriesCategory success "+finish);

            Gson gson = new Gson();
            final List<CategorySeriesModel> categories = new ArrayList<>();
            categories.add(new CategorySeriesModel(""+Constants.CATEGORY_ALL_ID,Constants.CATEGORY_ALL,0));
            categories.add(new CategorySeriesModel(""+Constants.CATEGORY_FAVOURITE_ID,Constants.CATEGORY_FAVOURITE,0));
            categories.addAll(gson.fromJson(jresp, new TypeToken<List<CategorySeriesModel>>() {
            }.getType()));

            List<String> hides=MyApp.instance.pref.getHideSeries();
            // An empty hide list skips the loop, and every category keeps the visibility it was
            // parsed with; series categories get no adult scan.
            if (hides.size()>0){
                for (CategorySeriesModel item : categories) {
                    if (hides.contains(item.getCategoryId())){
                        item.setVisible(false);
                    }
                }
            }
            activity.runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.delete(CategorySeriesModel.class);
                MyApp.instance.realm.insertOrUpdate(categories);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadSeriesCategory=true;
                listener.onSuccess();
            });
        }catch (Exception e){
            e.printStackTrace();
            activity.runOnUiThread(() -> listener.onFail(e));
        }
    }

    public void loadTvCategory(final Activity activity,final ApiResponseListener listener){
        try {
            long start= System.nanoTime();
            String jresp = MyApp.instance.getIptvclient().getLiveCategories(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            long finish = System.nanoTime() - start;
            Log.e("BugCheck","getLiveCategories success "+finish);

            Gson gson = new Gson();
            final List<CategoryModel> categories = new ArrayList<>();
            categories.add(new CategoryModel(""+Constants.CATEGORY_ALL_ID,Constants.CATEGORY_ALL,0));
            categories.add(new CategoryModel(""+Constants.CATEGORY_FAVOURITE_ID,Constants.CATEGORY_FAVOURITE,0));
            categories.addAll(gson.fromJson(jresp, new TypeToken<List<CategoryModel>>() {
            }.getType()));

            List<String> adultList=new ArrayList<>();

            List<String> hides=MyApp.instance.pref.getHideLiveTv();
            for (CategoryModel item : categories) {
                if (hides.contains(item.getCategoryId()+"")){
                    item.setVisible(false);
                }
                String name=item.getCategoryName().toLowerCase();

                if (name.contains("adult") || name.contains("xxx")){
                    adultList.add(item.getCategoryId());
                }
            }

            // Live adult ids are saved under a server-scoped key, unlike the movie list.
            MyApp.instance.pref.saveAdultCategory(adultList);

            activity.runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.delete(CategoryModel.class);
                MyApp.instance.realm.insertOrUpdate(categories);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadLiveCategory=true;
                listener.onSuccess();
            });

        }catch (Exception e){
            e.printStackTrace();
            activity.runOnUiThread(() -> listener.onFail(e));
        }
    }

    /**
     * Every loader above delivers these callbacks on the activity's UI thread; onFail receives the
     * exception that stopped the load.
     */
    public interface ApiResponseListener{
        void onSuccess();
        void onFail(Exception e);
    }
}
