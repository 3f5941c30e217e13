/*
 * Shows a five-column grid of channels that have archive playback, filtered by a category given
 * through modifyData or notifyData. notifyData downloads the live stream list on a worker thread
 * when Realm holds no EPGChannel or the day's load flag is unset; otherwise it builds the grid
 * straight from Realm. The download marks favourites, writes every parsed channel to Realm, sets
 * the flag and then builds the grid. Clicking a channel puts it in the static epgChannel and opens
 * CatchupDetail.
 */
package com.drabedex.legacystb.catchup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.FgCatchupBinding;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatchUpFragment extends Fragment {

    FgCatchupBinding mBinding;
    /**
     * The category whose channels are shown. It must be set before the view is created, or
     * onViewCreated skips loading.
     */
    CategoryModel categoryModel;

    /**
     * The last clicked channel, held in this static field when CatchupDetail is opened and cleared
     * in onDestroy.
     */
    public static EPGChannel epgChannel;

    /**
     * Runs on the worker thread started by notifyData. Every view update and Realm write is posted
     * to the UI thread, through the activity taken at the start, so leaving the screen meanwhile
     * still stores the channels.
     */
    private void callLiveStreams() {
        FragmentActivity activity = getActivity();
        try {
            activity.runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));

            // System.nanoTime measures elapsed time, so the logged difference is the request
            // duration in nanoseconds.
            long currentTime = System.nanoTime();
            String result = MyApp.instance.getIptvclient().getLiveStreams(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            long afterTime = System.nanoTime();
            long difference = afterTime - currentTime;

            Log.e("BugCheck", "getLiveStreams success " + difference);

            Gson gson = new Gson();
            List<EPGChannel> channelList = new ArrayList<>();
            try {
                // First parses the whole response as a list in one step; if that throws, the catch
                // rebuilds the list by parsing each array element on its own.
                channelList = new ArrayList<>(gson.fromJson(result, new TypeToken<List<EPGChannel>>() {
                }.getType()));
            } catch (Exception ex){
                // Fall back to parsing the entries one by one
                channelList.clear();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0 ; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EPGChannel epgChannel = new Gson().fromJson(jsonObject.toString(), EPGChannel.class);
                        channelList.add(epgChannel);
                    }
                } catch (JSONException e) {
                    // A JSONException stops the loop, but channels parsed before it stay in the
                    // list and are still stored.
                    e.printStackTrace();
                }
            }

            // Starred channels are kept in the preferences as stream ids in string form.
            List<String> favs = MyApp.instance.pref.getFavLiveTv();
            for (EPGChannel item : channelList) {
                // Ids are compared as strings; for example, stream id 42 matches a stored entry of
                // "42".
                if (favs.contains(item.getStreamId() + ""))
                    item.setFav(true);
            }

            // An effectively final copy, because channelList is reassigned above and so cannot be
            // captured by the UI-thread lambda.
            List<EPGChannel> loadedChannels = channelList;
            activity.runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.insertOrUpdate(loadedChannels);
                MyApp.instance.realm.commitTransaction();
                // Setting the flag makes later notifyData calls read from Realm instead of
                // downloading again.
                MyApp.instance.isTodayLoadLiveStreaming = true;
                setChannelAdapter(categoryModel.getCategoryId());
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            });
        }
    }

    private void setChannelAdapter(String category_id) {
        ArrayList<EPGChannel> channels;
        // Ids are compared as strings, so the constants are turned into text first. The favourite
        // id filters by isFav, any other id except the all-channels id filters by categoryId, and
        // every branch keeps only channels with tvArchive equal to 1.
        if (category_id.contentEquals("" + Constants.CATEGORY_FAVOURITE_ID)) {
            channels = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("isFav", true).equalTo("tvArchive", 1).findAll());
        } else if (!category_id.contentEquals("" + Constants.CATEGORY_ALL_ID)) {
            channels = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("tvArchive", 1).equalTo("categoryId", category_id).findAll());
        } else {
            channels = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("tvArchive", 1).findAll());
        }

        // A new adapter is built on each call, so selection and focus start fresh each time the
        // grid is rebuilt.
        CatchUpChannelAdapter adapter = new CatchUpChannelAdapter(channels, (channel, position) -> {
            Intent i = new Intent(getActivity(), CatchupDetail.class);
            CatchUpFragment.epgChannel = channel;
            startActivity(i);
            // Returns null as the Unit result, because the lambda implements a Kotlin Function2
            // from Java.
            return null;
        }, (channel, position) -> null);
        mBinding.recyclerview.setAdapter(adapter);
    }

    public void modifyData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * Sets the category and then either starts a download or builds the grid from what Realm
     * already holds.
     */
    public void notifyData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
        if (MyApp.instance.realm.where(EPGChannel.class).findFirst() == null || !MyApp.instance.isTodayLoadLiveStreaming)
            new Thread(() -> {
                callLiveStreams();
            }).start();
        else
            setChannelAdapter(categoryModel.getCategoryId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fg_catchup, container, false);
        mBinding.recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static channel so it does not outlive the fragment.
        epgChannel = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when modifyData supplied a category before the view was created.
        if (categoryModel != null)
            notifyData(categoryModel);
    }

}
