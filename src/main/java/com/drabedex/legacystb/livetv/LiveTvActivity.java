/*
 * Plays live IPTV channels through LibVLC beside a channel list and a short programme guide, with
 * D-pad and touch controls for full screen, tracks, aspect ratio and audio delay. onCreate binds
 * the layout and calls loadChannel, which builds the list from the local Realm store or fetches
 * streams first. A row click or channel step goes through channelClick to notifyData, sometimes
 * behind a password, which sets epgChannel, loads its guide off the UI thread and calls
 * playChannel and playVideo. playVideo drops the previous player and builds a new LibVLC and
 * MediaPlayer on the surface view; onPause releases it and onResume plays epgChannel again. Row
 * focus only schedules a delayed guide load, which refills the epgEvents list the programs adapter
 * shares.
 */
package com.drabedex.legacystb.livetv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.ChannelAdapter;
import com.drabedex.legacystb.catchup.CatchupActivity;
import com.drabedex.legacystb.databinding.ActivityLiveTvNewBinding;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.models.EPGEvent;
import com.drabedex.legacystb.setting.MenuHomeAlert;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SearchAlert;
import com.drabedex.legacystb.setting.SettingModel;
import com.drabedex.legacystb.utils.ApiCaller;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.OSDDlg;
import com.drabedex.legacystb.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class LiveTvActivity extends AppCompatActivity implements View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    /**
     * Sizing modes read by changeMediaPlayerLayout and updateVideoSurfaces; both switch on
     * CURRENT_SIZE.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;
    /**
     * Static, so every instance of the activity shares one mode.
     */
    private static int CURRENT_SIZE = SURFACE_BEST_FIT;
    /** The channel list's click, which asks the password for a protected channel. */
    Function2<EPGChannel, Integer, Unit> channelClick;
    /**
     * Last stream URL built by playVideo, compared with the next one to decide whether the audio
     * delay is kept.
     */
    private String contentUri;
    List<EPGChannel> dataChannel;
    List<String> dataFav;
    /**
     * Countdown that closes the audio delay OSD; delay_max is the number of one-second ticks left.
     */
    Runnable delayTicker;
    int delay_max;
    public EPGChannel epgChannel;
    /**
     * Stream id of the row focused last, written by notifyEpgTime.
     */
    Integer focusedStreamId;
    private LibVLC libvlc;
    private LiveTvProgramsAdapter liveTvProgramsAdapter;
    /**
     * The player view's layout params saved when full screen is entered, put back when it is left.
     */
    ConstraintLayout.LayoutParams lp;
    ActivityLiveTvNewBinding mBinding;
    /**
     * Countdown that hides the controller bar; maxTime is the number of one-second ticks left.
     */
    Runnable mTicker;
    int maxTime;
    OSDDlg osdDlg;
    private String ratio;
    /**
     * Aspect ratios cycled by the resolution button; current_resolution indexes it.
     */
    private String[] resolutions;
    /**
     * Filled by mUpdateTimeTask once a player exists and set back to null by releaseMediaPlayer,
     * so the next player's tracks are read afresh.
     */
    MediaPlayer.TrackDescription[] subTracks;
    MediaPlayer.TrackDescription[] tracks;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set as the listener of each new player in playVideo.
     */
    private MediaPlayer.EventListener mPlayerListener = new MediaPlayerListener(this);
    private int categoryPos = 0;
    private int channelPos = 0;
    private int playChanelPos = 0;
    int current_resolution = 0;
    /**
     * The one list instance given to LiveTvProgramsAdapter; loadEpg clears and refills it, and
     * notifyPlayerInfo reads its first entry.
     */
    List<EPGEvent> epgEvents = new ArrayList<>();
    private int streamId = 0;
    private int paddingOfPlayerView = 0;
    /**
     * Drives mUpdateTimeTask; handler drives mTicker and the clock runnable.
     */
    Handler mHandler = new Handler();
    Handler handler = new Handler();
    /**
     * While true the clock runnable reposts itself each second; playVideo and onPause set it
     * false.
     */
    boolean isTimer = true;
    public boolean isFullScreen = false;
    private final int TIME_SKIP = 30;
    /**
     * Audio delay in milliseconds, applied to each new player and reset to 0 when the stream URL
     * changes.
     */
    private long delay_time = 0;
    /**
     * Index in dataChannel of the row clicked last, the base for playNextChannel and
     * playPreviousChannel.
     */
    int lastPlayedItemPosition = 0;
    /**
     * Holds the delayed runnableEpg posts so notifyEpgTime can cancel a pending one.
     */
    Handler handlerEpg = new Handler();
    /**
     * focusedStreamId is read when this runs, not when it is posted, so only the channel focused
     * last is loaded. It runs on a new thread because loadEpg makes a network call.
     */
    Runnable runnableEpg = () -> new Thread(() -> loadEpg(focusedStreamId)).start();
    /**
     * Row picked in the audio or subtitle dialog; both dialogs share it.
     */
    int selected_track = 0;
    Handler delay_handler = new Handler();
    /**
     * Holds the activity through a WeakReference so the player's listener does not keep it
     * reachable on its own.
     */
    private static class MediaPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<LiveTvActivity> mOwner;

        public MediaPlayerListener(LiveTvActivity owner) {
            mOwner = new WeakReference<LiveTvActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            LiveTvActivity player = mOwner.get();

            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    // On stream end the player is torn down and the same epgChannel is played
                    // again from a new player.
                    player.releaseMediaPlayer();
                    Log.e("Video", "EndReached");
                    player.playVideo();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.e("Video", "EncounteredError");
                    // Shows the fallback layout over the player; playVideo hides it on the next
                    // start.
                    player.mBinding.defLay.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.Event.Playing:
                    Log.e("Video", "Playing");
                    break;
                case MediaPlayer.Event.Paused:
                    Log.e("Video", "Paused");
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.e("Video", "Stopped");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reposts itself every 500 ms while a player exists; once releaseMediaPlayer sets mMediaPlayer
     * to null the next run stops the chain.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                // Tracks are read on the first tick where both arrays are still null, and kept
                // until the player is released.
                if (tracks == null && subTracks == null) {
                    tracks = mMediaPlayer.getAudioTracks();
                    subTracks = mMediaPlayer.getSpuTracks();
                }
                long totalDuration = mMediaPlayer.getLength();
                long currentDuration = mMediaPlayer.getTime();

                // Displaying Total Duration time
                mBinding.lblEndTime.setText(Utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                mBinding.lblStartTime.setText(Utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                mBinding.seekbar.setProgress(progress);

                // Running this again after 500 milliseconds
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Called from a worker thread by loadChannel, so the spinner is shown through runOnUiThread;
     * on success the list is built from the stored streams for this category.
     */
    private void callLiveStreams(String categoryId) {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        new ApiCaller().loadLiveStreams(this, new ApiCaller.ApiResponseListener() {
            @Override
            public void onFail(Exception e) {
                Toast.makeText(LiveTvActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                setChannelAdapter(categoryId);
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lets LibVLC place the video by scale and aspect ratio, used while the video size is still
     * unknown. For fit screen, a 720x576 track with SAR 16:15 gives videoW 720*16/15 = 768, ar
     * 768/576 = 1.33; a 1920x1080 display has dar 1.78 >= ar, so scale = 1920/768 = 2.5, filling
     * the width and cropping the height.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {
        /* Change the video placement using the MediaPlayer API */
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                // Without a current video track the player's settings are left as they were.
                if (vtrack == null)
                    return;
                // A track rotated by 90 degrees has width and height swapped, so both branches
                // compare against the turned sizes.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;

                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    // Integer math: the width is scaled by the sample aspect ratio and rounded
                    // down before the ratio is taken.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                    float ar = videoW / (float) videoH;
                    float dar = displayW / (float) displayH;

                    float scale;
                    if (dar >= ar)
                        scale = displayW / (float) videoW; /* horizontal */
                    else
                        scale = displayH / (float) videoH; /* vertical */
                    mMediaPlayer.setScale(scale);
                    mMediaPlayer.setAspectRatio(null);
                } else {
                    // Fill stretches the picture by forcing the display's own ratio, turned for a
                    // rotated track.
                    mMediaPlayer.setScale(0);
                    mMediaPlayer.setAspectRatio(!videoSwapped ? "" + displayW + ":" + displayH
                            : "" + displayH + ":" + displayW);
                }
                break;
            }
            case SURFACE_16_9:
                mMediaPlayer.setAspectRatio("16:9");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mMediaPlayer.setAspectRatio("4:3");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(1);
                break;
        }
    }

    private void checkAddedRecent(EPGChannel m) {
    }

    private void delayTimer() {
        // Drops a pending tick first so only one countdown chain runs.
        delay_handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    private void hideControllers() {
        if (mBinding.viewController.getVisibility() == View.VISIBLE)
            mBinding.viewController.setVisibility(View.GONE);
    }

    private void initListener() {

        mBinding.imgFullScreen.setOnClickListener(view -> toggleFullScreen());
        mBinding.imgAudioDelay.setOnClickListener(view -> openDelayDialog());
        mBinding.imgPlay.setOnClickListener(view -> {
            playPauseVideo();
        });
        mBinding.btnResolution.setOnClickListener(view -> {
            if (mMediaPlayer == null)
                return;
            // Wraps the index, so presses step 16:9, 4:3, screen ratio, then 16:9 again.
            if (++current_resolution == resolutions.length)
                current_resolution = 0;
            mMediaPlayer.setAspectRatio(resolutions[current_resolution]);
        });
        mBinding.btnAudio.setOnClickListener(view -> {
                // The arrays stay null until the first progress tick after a player starts, so an
                // early press only shows the toast.
                if (tracks != null){
                    if (tracks.length>0)
                        showAudioTracksList();
                    else
                        Toast.makeText(getApplicationContext(),"No audio tracks or not loading yet",Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(),"No audio tracks or not loading yet",Toast.LENGTH_LONG).show();
        });
        mBinding.btnSubtitle.setOnClickListener(view ->{
            if (subTracks != null){
            if (subTracks.length>0)
                showSubTracksList();
            else
                Toast.makeText(getApplicationContext(),"No subtitle or not loading yet",Toast.LENGTH_LONG).show();}
            else
                Toast.makeText(getApplicationContext(),"No subtitle or not loading yet",Toast.LENGTH_LONG).show();
        });
        // On TV a tap on the video outside full screen also enters it.
        mBinding.surfaceView.setOnClickListener(view -> {
            toggleControllers();
            if (MyApp.instance.isTV && !isFullScreen) {
                toggleFullScreen();
            }
        });
        // Each of these gets the accent tint while focused, through onFocusChange.
        mBinding.btnForward.setOnFocusChangeListener(this);
        mBinding.btnRewind.setOnFocusChangeListener(this);
        mBinding.imgPlay.setOnFocusChangeListener(this);
        mBinding.btnResolution.setOnFocusChangeListener(this);
        mBinding.btnSubtitle.setOnFocusChangeListener(this);
        mBinding.btnAudio.setOnFocusChangeListener(this);
        mBinding.viewBtnCatchup.setOnFocusChangeListener(this);
    }

    private void initTestingBtn() {
        // btn1 sends focus to the channel list, btn3 highlights and focuses the catch-up button,
        // and btn2 does nothing.
        mBinding.btn1.setOnClickListener(view -> {
            mBinding.menuRecyclerview.requestFocus();
        });
        mBinding.btn2.setOnClickListener(view -> {
        });
        mBinding.btn3.setOnClickListener(view -> {
            mBinding.viewBtnCatchup.setBackgroundColor(getResources().getColor(R.color.epg_event_layout_background_current));
            mBinding.viewBtnCatchup.requestFocus();
        });
    }

    /**
     * The intent needs a categoryId extra, since setChannelAdapter calls contentEquals on it.
     */
    private void loadChannel() {
        String categoryId = getIntent().getStringExtra("categoryId");
        EPGChannel m = MyApp.instance.realm.where(EPGChannel.class).findFirst();
        // The stored list is used only when at least one channel is in Realm and the app flag for
        // today's stream load is set; otherwise streams are fetched first.
        if (m != null && MyApp.instance.isTodayLoadLiveStreaming) {
            setChannelAdapter(categoryId);
        } else {
            //Load from API
            new Thread(() -> {
                callLiveStreams(categoryId);
            }).start();
        }
    }

    /**
     * Runs off the UI thread because of the network call; any failure is printed and the guide
     * list keeps its old entries.
     */
    private void loadEpg(Integer streamId) {
        try {
            String response = MyApp.instance.getIptvclient().getShortEPG(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), "" + streamId, 4L);
            Log.e(getClass().getSimpleName(), response);
            Gson gson = new Gson();
            // Removes every character outside 7-bit ASCII before the JSON is parsed.
            response = response.replaceAll("[^\\x00-\\x7F]", "");
            if (!response.contains("null_error_response")) {
                Log.e("response", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");

                    // The list is refilled in place because the programs adapter holds this same
                    // list instance, on the UI thread, which the adapter reads it on.
                    List<EPGEvent> events = gson.fromJson(jsonArray.toString(), new TypeToken<List<EPGEvent>>() {
                    }.getType());
                    runOnUiThread(() -> {
                        epgEvents.clear();
                        epgEvents.addAll(events);
                        mBinding.programsRecyclerview.getAdapter().notifyDataSetChanged();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mediaSeekTo() {
        updateProgressBar();
        updateTimer();
    }

    private void notifyPlayerInfo() {
        // The description is the Base64-decoded text of the first guide event; with an empty guide
        // the get(0) throws and the text is cleared.
        Glide.with(this).load(epgChannel.getStreamIcon()).into(mBinding.imgChannelLogo);
        try {
            mBinding.txtTitle.setText(epgChannel.getName());
            mBinding.txtDec.setText(new String(Base64.decode(epgEvents.get(0).getDec(), Base64.DEFAULT), "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
            mBinding.txtDec.setText("");
        }
    }

    /**
     * Rows map by index: 0 search, 1 full screen, 2 audio delay, and 3 favourite, which is added
     * only when a channel is set.
     */
    private void openMenu() {
        List<SettingModel> dataSetting = new ArrayList<>();
        MenuHomeAlert menuAlert = new MenuHomeAlert(this);
        menuAlert.setListener(pos -> {
            if (pos == 0) {
                openSearchDialog();
                menuAlert.dismiss();
            } else if (pos == 1) {
                toggleFullScreen();
                menuAlert.dismiss();
            } else if (pos == 2) {
                openDelayDialog();
                menuAlert.dismiss();
            } else if (pos == 3) {

                // Favourite row clicks are ignored until a channel has been chosen.
                if (epgChannel == null)
                    return;
                addToFav();
                // Removes by index, the favourite row, then adds its new label so the open menu
                // reflects the new state; this row leaves the menu open.
                dataSetting.remove(3);
                if (epgChannel.isFav()) {
                    dataSetting.add(new SettingModel(getString(R.string.remove_favourite), 0));
                } else dataSetting.add(new SettingModel(getString(R.string.add_favourite), 0));

                menuAlert.setDataList(dataSetting);
            }

        });
        dataSetting.add(new SettingModel("Search", 0));

        dataSetting.add(new SettingModel(isFullScreen ? "Exit Full Screen" : "Full Screen", 0));
        dataSetting.add(new SettingModel("Audio Delay", 0));
        if (epgChannel != null) {
            if (epgChannel.isFav()) {
                dataSetting.add(new SettingModel(getString(R.string.remove_favourite), 0));
            } else dataSetting.add(new SettingModel(getString(R.string.add_favourite), 0));

        }
        menuAlert.setDataList(dataSetting);
        menuAlert.show();
    }

    private void playChannel() {
        // Playback is skipped for a channel whose category id parses to Constants.CATEGORY_XXX_ID
        // while categoryPos is 0; a non-numeric category id throws NumberFormatException.
        if (!(Integer.parseInt(epgChannel.getCategoryId()) == Constants.CATEGORY_XXX_ID && categoryPos == 0)) {
            playVideo();
        }
    }

    /**
     * The icon shows the action the next press will do, play after pausing and pause after
     * playing.
     */
    private void playPauseVideo(){
        if (mMediaPlayer == null)
            return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mBinding.imgPlay.setImageResource(R.drawable.ic_play);
        } else {
            mMediaPlayer.play();
            mBinding.imgPlay.setImageResource(R.drawable.ic_pause);
        }
    }

    private void runNextDelayTicker() {
        delay_max--;
        // postAtTime uses the uptime clock, so the next tick is one second from now on that base.
        long next = SystemClock.uptimeMillis() + 1000;
        delay_handler.postAtTime(delayTicker, next);
    }

    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Favourite and All read from Realm by flag or with no filter, any other id filters by
     * categoryId; results are copied into an ArrayList that next and previous index into.
     */
    private void setChannelAdapter(String categoryId) {
        List<String> adultCategory = MyApp.instance.pref.getAdultCategory();
        if (categoryId.contentEquals(Constants.CATEGORY_FAVOURITE_ID + "")) {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("isFav", true).findAll());

        } else if (categoryId.contentEquals(Constants.CATEGORY_ALL_ID + "")) {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).findAll());

        } else {
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("categoryId", categoryId).findAll());
        }
        ChannelAdapter channelAdapter = new ChannelAdapter(dataChannel, channelClick = (channel, pos) -> {
            lastPlayedItemPosition = pos;
            // The adult check runs only in the All and Favourite lists, where rows of an adult
            // category are mixed with others.
            if (categoryId.contentEquals(Constants.CATEGORY_ALL_ID + "") || categoryId.contentEquals(Constants.CATEGORY_FAVOURITE_ID + "")) {
                if (adultCategory.contains(channel.getCategoryId())) {
                    notifyDataAfterPassword(channel);
                } else {
                    notifyData(channel);
                }
            } else {
                notifyData(channel);
            }
            // Returns null to satisfy the Kotlin Unit return type of Function2.
            return null;
        }, (channel, pos) -> {
            // Row focus only updates the title and schedules a guide load; it does not play.
            notifyEpgTime(channel);
            return null;
        });

        mBinding.menuRecyclerview.setAdapter(channelAdapter);
    }

    private void showAudioTracksList() {
        AlertDialog.Builder audioAlertDialog = new AlertDialog.Builder(this);
        audioAlertDialog.setTitle("Audio track");
        List<String> listItems = new ArrayList<String>();
        for (int i = 0; i < tracks.length; i++) {
            listItems.add(tracks[i].name);
        }
        SharedPreferences settings = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE);
        // The stored value is a row index, not a track id; past the end of this stream's list it
        // checks the first row.
        int selectedItemIndex = settings.getInt("AUDIO_TRACK", 0);
        // For example a saved 3 with only two tracks checks row 0.
        if (selectedItemIndex >= tracks.length)
            selectedItemIndex = 0;
        audioAlertDialog.setSingleChoiceItems(listItems.toArray(new String[0]), selectedItemIndex, (dialog, selection) -> {
            selected_track = selection;
        });
        // OK applies the row the dialog shows as checked.
        audioAlertDialog.setPositiveButton("OK", (dialog, which) -> {
            selected_track = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            SharedPreferences.Editor pref = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE).edit();
            pref.putInt("AUDIO_TRACK", selected_track);
            pref.commit();
            // The row index picks the entry and its VLC id, not the index, selects the track.
            mMediaPlayer.setAudioTrack(tracks[selected_track].id);
        });
        audioAlertDialog.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = audioAlertDialog.create();
        alertDialog.show();
    }

    /**
     * On TV the bar stays hidden outside full screen; each show restarts the 10-second auto-hide
     * countdown.
     */
    private void showControllers() {
        if (!isFullScreen&& MyApp.instance.isTV)
            return;
        if (mBinding.viewController.getVisibility() == View.GONE)
            mBinding.viewController.setVisibility(View.VISIBLE);
        updateTimer();
    }

    /**
     * Same flow as the audio dialog, with its own preference key and setSpuTrack.
     */
    private void showSubTracksList() {
        AlertDialog.Builder audioAlertDialog = new AlertDialog.Builder(this);
        audioAlertDialog.setTitle("Subtitle");
        List<String> listItems = new ArrayList<>();
        for (int i = 0; i < subTracks.length; i++) {
            listItems.add(subTracks[i].name);
        }
        SharedPreferences settings = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE);
        int selectedItemIndex = settings.getInt("SUB_TRACK", 0);
        if (selectedItemIndex >= subTracks.length)
            selectedItemIndex = 0;
        audioAlertDialog.setSingleChoiceItems(listItems.toArray(new String[0]), selectedItemIndex, (dialog, selection) -> {
            selected_track = selection;
        });
        audioAlertDialog.setPositiveButton("OK", (dialog, which) -> {
            selected_track = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            SharedPreferences.Editor pref = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE).edit();
            pref.putInt("SUB_TRACK", selected_track);
            pref.commit();
            mMediaPlayer.setSpuTrack(subTracks[selected_track].id);
        });
        audioAlertDialog.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = audioAlertDialog.create();
        alertDialog.show();
    }

    /**
     * The first tick runs at once and each later one a second apart: 10 decrements bring maxTime
     * to 0, and the tick after that hides the bar, about 10 seconds on.
     */
    private void startTimer() {
        maxTime = 10;
        mTicker = () -> {
            if (maxTime < 1) {
                hideControllers();
                return;
            }
            runNextTicker();
        };
        mTicker.run();
    }

    /**
     * Hiding is direct, while showing goes through showControllers and its TV rule and countdown.
     */
    private void toggleControllers() {
        if (mBinding.viewController.getVisibility() == View.VISIBLE)
            mBinding.viewController.setVisibility(View.GONE);
        else
            showControllers();
    }

    private void updateDelayTimer() {
        // The OSD closes about 5 seconds on unless the countdown is restarted; osdDlg must be set
        // before the count reaches 0.
        delay_max = 5;
        delayTicker = () -> {
            Log.e("delay_time", String.valueOf(delay_max));
            if (delay_max < 1) {
                if (osdDlg.isShowing())
                    osdDlg.dismiss();
                return;
            }
            runNextDelayTicker();
        };
        delayTicker.run();
    }

    private void updateTimer() {
        // Cancels the pending tick so repeated shows keep a single countdown.
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * Sizes the SurfaceView from the video geometry reported in onNewVideoLayout. For best fit on
     * a 1920x1080 landscape window, a 640x480 video with equal SAR gives ar 1.33 < dar 1.78, so dw
     * = 1080*1.33 = 1440 and the view becomes 1440x1080.
     */
    private void updateVideoSurfaces() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        // sanity check
        if (sw * sh == 0) {
            Log.e("TAG", "Invalid surface size");
            return;
        }

        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp = mBinding.surfaceView.getLayoutParams();
        // Until onNewVideoLayout reports a size, the view fills its parent and LibVLC does the
        // placement.
        if (mVideoWidth * mVideoHeight == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mBinding.surfaceView.setLayoutParams(lp);
            changeMediaPlayerLayout(sw, sh);
            return;
        }

        // When the view fills its parent, LibVLC's own scaling is reset so View sizing is the only
        // scaling applied.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }
        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // swap the display sides when they don't match the orientation
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // compute the aspect ratio
        double ar, vw;
        if (mVideoSarDen == mVideoSarNum) {
            // no indication about the density, assuming 1:1
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;

        } else {
            // use the specified aspect ratio
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FILL:
                // Fill keeps the full window size, stretching the picture.
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
            case SURFACE_FIT_SCREEN:
                if (dar >= ar)
                    dh = dw / ar; /* horizontal */
                else
                    dw = dh * ar; /* vertical */
                break;
        }

        // set display size
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mBinding.surfaceView.setLayoutParams(lp);
        mBinding.surfaceView.invalidate();
    }

    /**
     * The flag is changed inside a Realm transaction and the id list in preferences is updated to
     * match, so both stores agree.
     */
    public void addToFav() {
        MyApp.instance.realm.beginTransaction();
        epgChannel.setFav(!epgChannel.isFav());
        MyApp.instance.realm.commitTransaction();

        if (epgChannel.isFav()) {
            dataFav.add(epgChannel.getStreamId() + "");
            mBinding.imgStar.setImageResource(R.drawable.ic_star_fill);
        } else {
            // The id is text, as saved and as ApiCaller reads it, so this call resolves to
            // remove(Object) and drops that id from the list, not the element at that index.
            dataFav.remove(epgChannel.getStreamId() + "");
            mBinding.imgStar.setImageResource(R.drawable.ic_star);
        }
        MyApp.instance.pref.saveFavLiveTv(dataFav);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // keys are only handled while a player exists
            mMediaPlayer.getTime();
            mMediaPlayer.getLength();
            // Every key, handled here or not, still goes to super, so focus moves and Back keep
            // their default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (isFullScreen) {
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                                mBinding.imgPlay.setImageResource(R.drawable.ic_play);
                            } else {
                                mMediaPlayer.play();
                                mBinding.imgPlay.setImageResource(R.drawable.ic_pause);
                            }
                            showControllers();
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        openMenu();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (isFullScreen)
                            openMenu();
                        break;
                    // In full screen Left and Right step channels; otherwise they move focus to
                    // the list or the catch-up button.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isFullScreen) {
                            playPreviousChannel();
                            updateProgressBar();
                            showControllers();
                        } else {
                            mBinding.menuRecyclerview.requestFocus();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (isFullScreen) {
                            playNextChannel();
                            updateProgressBar();
                            showControllers();
                        } else {
                            mBinding.viewBtnCatchup.requestFocus();
                        }
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        // Back hides the bar here and then reaches onBackPressed through super.
                        hideControllers();
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return super.dispatchKeyEvent(event);
    }

    public void notifyData(EPGChannel channel) {
        // Clicking the channel already playing toggles full screen instead of restarting it.
        if (epgChannel != null && epgChannel.getStreamId().intValue() == channel.getStreamId().intValue()) {
            toggleFullScreen();
            return;
        }
        epgChannel = channel;
        streamId = epgChannel.getStreamId();
        new Thread(() -> {
            loadEpg(streamId);
            // playChannel shows the description before this channel's guide arrives: show it again.
            runOnUiThread(() -> {
                if (!isDestroyed())
                    notifyPlayerInfo();
            });
        }).start();
        // The large channel logo is loaded only on TV.
        if (MyApp.instance.isTV)
            Glide.with(this).load(epgChannel.getStreamIcon()).into(mBinding.imgChannel);
        mBinding.lblTitle.setText(epgChannel.getName());
        playChannel();
        if (epgChannel.isFav())
            mBinding.imgStar.setImageResource(R.drawable.ic_star_fill);
        else mBinding.imgStar.setImageResource(R.drawable.ic_star);
    }

    /**
     * Cancels any pending guide load and schedules a new one 2 seconds later, so scrolling fast
     * through rows loads only the one focus stops on.
     */
    public void notifyEpgTime(EPGChannel channel) {
        handlerEpg.removeCallbacks(runnableEpg);
        try {
            mBinding.lblTitle.setText(channel.getName());
        } catch (Exception ex) {

        }
        if (mBinding != null && mBinding.programsRecyclerview != null) {
            // With an adapter already set in onCreate, this branch only runs if it has been
            // cleared.
            if (liveTvProgramsAdapter == null) {
                liveTvProgramsAdapter = new LiveTvProgramsAdapter(epgEvents);
                mBinding.programsRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
                mBinding.programsRecyclerview.setAdapter(liveTvProgramsAdapter);
            }
            focusedStreamId = channel.getStreamId();
            handlerEpg.postDelayed(runnableEpg, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen and only closes the activity from the normal layout.
        if (isFullScreen)
            toggleFullScreen();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both policies only log violations, so disk or network work on the UI thread is reported,
        // not stopped.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_tv_new);
        MyApp.instance.setAppBgImage(mBinding.imgBg);
        // The overlay gets the home background when no custom background image is set, otherwise a
        // tinted colour over the image.
        if (TextUtils.isEmpty(MyApp.instance.getAppBgImage()))
            mBinding.viewOverlap1.setBackgroundResource(R.drawable.bg_home_new);
        else
            mBinding.viewOverlap1.setBackgroundResource(R.color.colorBgOverlap);
        initListener();


        if (MyApp.instance.isTV) {
            mBinding.imgFullScreen.setVisibility(View.GONE);
        }
        if (!MyApp.instance.isTV) {
            mBinding.imgChannel.setOnClickListener(v -> onBackPressed());
        }


        this.paddingOfPlayerView = (int) getResources().getDimension(R.dimen._4sdp);
        mBinding.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);
        mBinding.surfaceView.getHolder().addCallback(this);
        mBinding.surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        // The surface buffer is fixed at the screen size from MyApp, matching the window size
        // playVideo gives LibVLC.
        mBinding.surfaceView.getHolder().setFixedSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);

        // The third ratio is the screen's own size as width:height, also kept in ratio.
        resolutions = new String[]{"16:9", "4:3", (ratio = MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT)};
        liveTvProgramsAdapter = new LiveTvProgramsAdapter(epgEvents);
        mBinding.programsRecyclerview.setLayoutManager(new GridLayoutManager(this, 1));
        mBinding.programsRecyclerview.setAdapter(liveTvProgramsAdapter);

        // The favourite ids addToFav edits and saves back.
        dataFav = MyApp.instance.pref.getFavLiveTv();
        mBinding.imgStar.setOnClickListener(view -> {
            if (epgChannel == null)
                return;
            addToFav();
        });

        mBinding.viewBtnCatchup.setOnClickListener(view -> {
            Intent intent = new Intent(this, CatchupActivity.class);
            intent.putExtra("categoryId", getIntent().getStringExtra("categoryId"));
            startActivity(intent);
        });

        mBinding.menuRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Runs after the layout manager is set, since it may set the channel adapter at once.
        loadChannel();
        mBinding.imgSearch.setOnClickListener(view -> openSearchDialog());

        initTestingBtn();

    }

    /**
     * Buttons take the accent colour while focused and white otherwise; the catch-up button swaps
     * its background drawable.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.btn_resolution:
                mBinding.btnResolution.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.btn_audio:
                mBinding.btnAudio.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.btn_subtitle:
                mBinding.btnSubtitle.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.btn_rewind:
                mBinding.btnRewind.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.btn_forward:
                mBinding.btnForward.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.img_audio_delay:
                mBinding.imgAudioDelay.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.img_play:
                mBinding.imgPlay.setColorFilter(ContextCompat.getColor(getBaseContext(), hasFocus ? R.color.colorAccent : R.color.colorWhite));
                break;
            case R.id.view_btn_catchup:
                if (hasFocus)
                    mBinding.viewBtnCatchup.setBackgroundResource(R.drawable.dw_bg_livetv_catchup_btn_disable);
                else
                    mBinding.viewBtnCatchup.setBackgroundResource(R.drawable.dw_bg_livetv_catchup_btn);
                break;
        }
    }

    /**
     * Video geometry from the last onNewVideoLayout; zeros mean no size has been reported yet.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    /**
     * Stores the new geometry and resizes the surface at once.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        Log.e("log", "onNewVideoLayout");
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /**
     * Stops the clock and frees the player; onResume builds a new one for the same channel.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isTimer = false;
        handler.removeCallbacks(runnable);
        releaseMediaPlayer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * playVideo returns at once when no channel has been chosen, so the first resume only starts
     * the clock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(runnable);
        isTimer = true;
        handler.postDelayed(runnable, 0);
        playVideo();
    }

    /**
     * Updates the clock label each second until isTimer turns false; a failed update ends the
     * chain quietly.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                String currentTime = Constants.currentTimeFormat.format(Calendar.getInstance().getTime());
                mBinding.lblCurrentTime.setText(currentTime);
                if (isTimer)
                    new Handler().postDelayed(this, 1000);

            } catch (Exception unused) {
            }
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Stops the update chain before seeking so a tick can't move the bar back, then maps the bar
     * position to milliseconds and restarts updates.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = mMediaPlayer.getLength();
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mMediaPlayer.setTime(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * The dialog takes the current delay in seconds and returns seconds, stored as milliseconds,
     * so 2 becomes 2000; with no player the change is dropped.
     */
    public void openDelayDialog() {
        osdDlg = new OSDDlg(this, delay_time / 1000, (dialog, delay) -> {
            if (mMediaPlayer != null) {
                delay_time = delay * 1000;
                mMediaPlayer.setAudioDelay(delay_time);
            }
        });
        osdDlg.show();
    }

    void openSearchDialog() {
        SearchAlert searchAlert = new SearchAlert(LiveTvActivity.this);
        searchAlert.setListener(channel -> {
            // A channel of an adult category asks the password first, as in the All list.
            if (MyApp.instance.pref.getAdultCategory().contains(channel.getCategoryId()))
                notifyDataAfterPassword(channel);
            else
                notifyData(channel);
            searchAlert.dismiss();
        });
        searchAlert.show();
    }

    /**
     * Playback starts only from onYes; onNo just closes the prompt.
     */
    private void notifyDataAfterPassword(EPGChannel channel) {
        PasswordAlert alert = new PasswordAlert(this);
        alert.setListener(new PasswordAlert.PwdAlertListener() {
            @Override
            public void onNo() {
                alert.dismiss();
            }

            @Override
            public void onYes() {
                alert.dismiss();
                notifyData(channel);
            }
        });
        alert.show();
    }

    public void playNextChannel() {
        // Stepping stops at either end of the list and never wraps around.
        // The step goes through the list's click, so a protected channel asks the password.
        if (lastPlayedItemPosition < dataChannel.size() - 1) {
            channelClick.invoke(dataChannel.get(lastPlayedItemPosition + 1), lastPlayedItemPosition + 1);
        }
    }

    public void playPreviousChannel() {
        // Stops at the first row.
        if (lastPlayedItemPosition > 0) {
            channelClick.invoke(dataChannel.get(lastPlayedItemPosition - 1), lastPlayedItemPosition - 1);
        }
    }

    public void playVideo() {

        try {
            // Any exception here, such as a null epgChannel or a null id, clears epgChannel so the
            // method returns below.
            epgChannel.getStreamId().intValue();
        } catch (Exception e) {
            epgChannel = null;
        }

        if (epgChannel == null) {
            return;
        }
        if (mBinding.defLay.getVisibility() == View.VISIBLE)
            mBinding.defLay.setVisibility(View.GONE);
        // The previous player and library are freed first so only one LibVLC instance is live.
        releaseMediaPlayer();

        notifyPlayerInfo();
        // The clock stops while video plays, and its label is hidden.
        isTimer = false;
        mBinding.lblCurrentTime.setVisibility(View.GONE);


        String previousUri = contentUri;
        // The URL is built from the login's user name, password and the stream id, with the ts
        // container.
        contentUri = MyApp.instance.getIptvclient().buildLiveStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgChannel.getStreamId() + "", "ts");
        // a different stream starts without audio delay
        if (previousUri == null || !previousUri.contentEquals(contentUri)) {
            delay_time = 0;
        }
        checkAddedRecent(epgChannel);
        try {
            // Create LibVLC
            ArrayList<String> options = new ArrayList<>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            options.add("-vvv"); // verbosity
            options.add("0");
            options.add("--subsdec-encoding");
            libvlc = new LibVLC(this, options);
            // Create media player
            mMediaPlayer = new MediaPlayer(libvlc);
            // Carries the kept audio delay into the new player, 0 after a stream change.
            mMediaPlayer.setAudioDelay(delay_time);
            mMediaPlayer.setEventListener(mPlayerListener);
            mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT);


            // Set up video output
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mBinding.surfaceView);
            vout.setWindowSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);
            // Registers this activity for onNewVideoLayout, which drives updateVideoSurfaces.
            vout.addCallback(this);
            vout.attachViews();
            Media m = new Media(libvlc, Uri.parse(contentUri));
            mMediaPlayer.setMedia(m);
            mMediaPlayer.play();
            // Starts the progress updates and the controller auto-hide countdown.
            mediaSeekTo();
        } catch (Exception e) {
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    public void releaseMediaPlayer() {
        // With no library there is nothing to free, so a repeat call returns at once.
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            // Stops and detaches the views before releasing the player, and the player before the
            // library it was created from.
            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        libvlc.release();
        libvlc = null;
        tracks = null;
        subTracks = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Entering saves the player view's params in lp before replacing them, so leaving can restore
     * them; the first call always enters, since isFullScreen starts false.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            isFullScreen = false;
            mBinding.viewEpgTimes.setVisibility(View.VISIBLE);
            mBinding.imgFullScreen.setImageResource(R.drawable.ic_fullscreen);
            mBinding.viewPlayer.setLayoutParams(lp);
            mBinding.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);
            mBinding.menuRecyclerview.requestFocus();
            // Focus returns to the channel list and its rows are redrawn.
            mBinding.menuRecyclerview.getAdapter().notifyDataSetChanged();
        } else {
            isFullScreen = true;
            mBinding.viewEpgTimes.setVisibility(View.GONE);
            lp = ((ConstraintLayout.LayoutParams) mBinding.viewPlayer.getLayoutParams());
            mBinding.viewPlayer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            mBinding.viewPlayer.setPadding(0, 0, 0, 0);
            mBinding.imgFullScreen.setImageResource(R.drawable.ic_fullscreen_exit);
        }
    }

    /**
     * The first tick comes 100 ms on and then mUpdateTimeTask repeats every 500 ms while a player
     * exists.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
