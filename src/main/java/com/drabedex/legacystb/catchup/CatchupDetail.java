/*
 * Shows the catch-up programme guide for one channel and plays a chosen past programme through
 * LibVLC on a SurfaceView. The channel comes from CatchUpFragment's static field, and its listings
 * are loaded on an IO thread, sorted, and split into per-day groups. The date list feeds its group
 * into the programme list, and picking a programme fills cont_url, start_mil, now_mil and
 * duration_time before playVideo reads them. Rewind and forward shift that window by a minute and
 * rebuild the stream URL. Two Handlers drive a progress refresher and a countdown that hides the
 * player controls.
 */
package com.drabedex.legacystb.catchup;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.ActivityCatchupDetailBinding;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.models.EPGEvent;
import com.drabedex.legacystb.setting.AlertAudioStream;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Acts as its own SeekBar, SurfaceHolder and VLC video-output listener; most of those callbacks
 * are empty, and only onStopTrackingTouch does work.
 */
public class CatchupDetail extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, IVLCVout.Callback {

    /**
     * Read from CatchUpFragment.epgChannel in onCreate, so that field must be set before this
     * activity starts; playVideo returns early while it is null.
     */
    public EPGChannel epgChannel;
    /**
     * Builds the day labels that group events, e.g. "5 Mar, 2024"; two events share a group only
     * when these strings are equal.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    private int paddingOfPlayerView = 0;
    /**
     * Catch-up stream address that playVideo opens; it is rebuilt on each programme pick, rewind
     * and forward.
     */
    String cont_url;
    /**
     * Drives only mUpdateTimeTask, the progress refresher.
     */
    Handler mHandler = new Handler();
    /**
     * Drives only mTicker, the controller-hiding countdown, so removing one task never cancels the
     * other.
     */
    Handler handler = new Handler();
    /**
     * Seconds left before the controls hide; startTimer sets it and runNextTicker counts it down.
     */
    int maxTime;
    /**
     * Programme now playing; a second pick of the same id toggles full screen instead of
     * restarting playback.
     */
    EPGEvent lastPlayed = null;
    /**
     * Seconds of the programme still to play; its value divided by 60 is the duration passed to
     * the URL builder.
     */
    long duration_time;
    /**
     * Point from which elapsed minutes are measured. Forward moves it earlier and rewind moves it
     * later, so the progress text follows the shifted window.
     */
    long now_mil = System.currentTimeMillis();
    /**
     * Start of the requested catch-up window in epoch milliseconds.
     */
    long start_mil;
    private DateAdapter dateAdapter;
    private ProgramsCatchUpAdapter epgAdapter;

    private boolean isFullScreen;
    ActivityCatchupDetailBinding mBinding;
    private Disposable epgSubscription;
    private String epgStreamId;

    private String ratio;
    private LibVLC libvlc;
    Runnable mTicker;
    /**
     * Index into resolutions for the aspect-ratio button; it wraps from 2 back to 0.
     */
    int current_resolution = 0;
    private String[] resolutions;

    /**
     * Player layout saved on entering full screen and restored on leaving; it stays null until
     * full screen is first entered.
     */
    ConstraintLayout.LayoutParams lp;

    /**
     * Date row last chosen, used to move D-pad focus back from the programme list.
     */
    int lstDateIndex = 0;
    int lstEpgIndex = 0;
    /**
     * Starts true, so notifyData uses getCatchupModelsYet unless this is changed.
     */
    boolean isCatchYet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_catchup_detail);

        // No null check here, so epgChannel must already be set when the activity is created.
        epgChannel = CatchUpFragment.epgChannel;

        MyApp.instance.setAppBgImage(mBinding.imgBg);

        epgStreamId = epgChannel.getStreamId() + "";

        // Picking a date swaps the programme list to that day's events and remembers the row for
        // key navigation.
        dateAdapter = new DateAdapter(new ArrayList<>(), (model, position) -> {
            try {
                lstDateIndex = position;
                epgAdapter.setEpgModels(model.getEpgEvents());
            } catch (Exception e) {
                Log.e("Dev", "Error: notify epg instance date change");
            }
            return null;
        });

        mBinding.dateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBinding.dateRecyclerView.setAdapter(dateAdapter);


        // The first callback plays a programme and the second only refreshes the description
        // panel. A failure in the second is swallowed, so a bad event leaves the old text in
        // place.
        epgAdapter = new ProgramsCatchUpAdapter(new ArrayList<>(), (position, event) -> {
            if (this.lastPlayed != null && this.lastPlayed.getId().contentEquals(event.getId())) {
                toggleFullScreen();
            } else {
                lstEpgIndex = position;
                this.lastPlayed = event;

                // Duration is in whole minutes. For example, a 19:00–20:30 programme gives
                // 5,400,000 ms / 1000 / 60 = 90.
                cont_url = MyApp.instance.getIptvclient().buildCatchupStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgStreamId, Constants.catchupFormat.format(lastPlayed.getStartTime()), (lastPlayed.getEndTime().getTime() - lastPlayed.getStartTime().getTime()) / 1000 / 60);
                // Reset to now so that the progress text counts minutes from the moment playback
                // starts.
                now_mil = System.currentTimeMillis();

                start_mil = lastPlayed.getStartTime().getTime();
                duration_time = (this.lastPlayed.getEndTime().getTime() - this.lastPlayed.getStartTime().getTime()) / 1000;

                // Titles and descriptions arrive Base64-encoded and are decoded with the platform
                // charset.
                mBinding.txtTitle.setText(new String(Base64.decode(lastPlayed.getTitle(), Base64.DEFAULT)));
                mBinding.txtDec.setText(new String(Base64.decode(lastPlayed.getDec(), Base64.DEFAULT)));
                playVideo();
            }
            return null;
        }, (position, event) -> {
            try {
                setDescription(event);
            } catch (Exception e) {
            }
            return null;
        });
        mBinding.epgRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mBinding.epgRecyclerview.setAdapter(epgAdapter);


        // Listeners and the surface setup come before notifyData, whose async result fills both
        // adapters.
        initListener();
        initPlayer();

        notifyData(epgChannel);
    }


    /**
     * Sorts the list in place by start timestamp and cuts it into day groups by start time. A
     * day's group is appended only when an event from a later day is reached. The loop stops at
     * the first event that starts after now, so later events are not listed.
     */
    private List<CatchupModel> getCatchupModels(List<EPGEvent> epgEvents) {
        Collections.sort(epgEvents,
                (first, second) -> first.getStart_timestamp().compareTo(second.getStart_timestamp()));
        List<CatchupModel> listModels = new ArrayList<>();
        List<EPGEvent> epgModels = new ArrayList<>();
        String tempDate = null;
        Date today = new Date();
        for (EPGEvent model : epgEvents) {
            Date date = new Date();
            date.setTime(model.getStartTime().getTime());
            String dt = simpleDateFormat.format(date);
            if (tempDate == null) {
                tempDate = dt;
                epgModels = new ArrayList<>();
            }

            if (!dt.equals(tempDate)) {
                CatchupModel epgDateModel = new CatchupModel();
                epgDateModel.setName(tempDate);
                epgDateModel.setEpgEvents(epgModels);
                listModels.add(epgDateModel);
                epgModels = new ArrayList<>();
                tempDate = dt;
            }

            // The check comes after the day change, so a future event on a new day still closes
            // the previous day's group.
            if (today.before(date)) {
                break;
            }

            epgModels.add(model);
        }
        return listModels;
    }

    /**
     * Groups events like getCatchupModels but uses getStartTimeCatchup and links each event to the
     * one before it. Events starting at or before now go into the current day. The first event
     * that starts later closes that day's group and ends the loop. For example, with events at
     * 09:00, 10:00 and 11:00 and the time now 10:30, the 09:00 and 10:00 events form one group and
     * the loop stops at 11:00.
     */
    private List<CatchupModel> getCatchupModelsYet(List<EPGEvent> epgEvents) {
        if (epgEvents == null || epgEvents.size() == 0) {
            return new ArrayList<>();
        }

        Collections.sort(epgEvents,
                (first, second) -> first.getStart_timestamp().compareTo(second.getStart_timestamp()));
        List<CatchupModel> listModels = new ArrayList<>();
        List<EPGEvent> epgModels = new ArrayList<>();
        String tempDate = null;

        Calendar today = Calendar.getInstance();

        // Seeded with the last event after sorting, so the earliest event's previous event is the
        // latest one in the list.
        EPGEvent previousEvent = epgEvents.get(epgEvents.size() - 1);
        for (EPGEvent model : epgEvents) {
            model.setPreviousEvent(previousEvent);
            Calendar pastDate = Calendar.getInstance();
            pastDate.setTime(model.getStartTimeCatchup());
            String dt = simpleDateFormat.format(pastDate.getTime());
            if (tempDate == null) {
                tempDate = dt;
                epgModels = new ArrayList<>();
                Log.e("FragmentCatchupDetail", "initialize");
            }

            if (!dt.equals(tempDate)) {
                CatchupModel epgDateModel = new CatchupModel();
                epgDateModel.setName(tempDate);
                epgDateModel.setEpgEvents(epgModels);
                Log.e("FragmentCatchupDetail", tempDate + " " + epgModels.size() + "");

                listModels.add(epgDateModel);
                epgModels = new ArrayList<>();
                tempDate = dt;
            }

            Log.e("-->", today.getTimeInMillis() + "  -  " + pastDate.getTimeInMillis());
            if (today.getTimeInMillis() >= pastDate.getTimeInMillis()) {
                epgModels.add(model);
            } else {
                CatchupModel epgDateModel = new CatchupModel();
                epgDateModel.setName(tempDate);
                epgDateModel.setEpgEvents(epgModels);
                Log.e("FragmentCatchupDetail", "Exit");
                listModels.add(epgDateModel);
                break;
            }

            // Set only after the current event has been linked, so each event points to the event
            // sorted just before it.
            previousEvent = model;

        }
        return listModels;
    }

    private void initListener() {
        mBinding.imgClose.setOnClickListener(v -> onBackPressed());
        mBinding.imgFullScreen.setOnClickListener(v -> toggleFullScreen());
        mBinding.surfaceView.setOnClickListener(v -> toggleControllers());

        // The favourite star is hidden, but its listener stays wired.
        mBinding.imgStar.setVisibility(View.GONE);
        mBinding.imgStar.setOnClickListener(view -> {
            List<String> favList = MyApp.instance.pref.getFavLiveTv();
            // The flag change on the channel runs inside a Realm transaction, while the stream-id
            // list in preferences is updated separately to match.
            MyApp.instance.realm.beginTransaction();
            epgChannel.setFav(!epgChannel.isFav());
            MyApp.instance.realm.commitTransaction();
            if (epgChannel.isFav()) {
                favList.add(epgChannel.getStreamId() + "");
                mBinding.imgStar.setImageResource(R.drawable.ic_star_fill);
            } else {
                favList.remove(epgChannel.getStreamId() + "");
                mBinding.imgStar.setImageResource(R.drawable.ic_star);
            }
            MyApp.instance.pref.saveFavLiveTv(favList);
        });

        mBinding.btnRewind.setOnClickListener(view -> rewindVideo());
        mBinding.btnForward.setOnClickListener(view -> forwardVideo());

        mBinding.btnResolution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles through 16:9, 4:3 and the screen ratio; the index still advances when no
                // player exists.
                current_resolution++;
                if (current_resolution == resolutions.length)
                    current_resolution = 0;

                if (mMediaPlayer != null)
                    mMediaPlayer.setAspectRatio(resolutions[current_resolution]);
            }
        });

        mBinding.btnAudio.setOnClickListener(view -> {
            // Track arrays are filled lazily by mUpdateTimeTask once a player runs, so before that
            // both null and empty show the same message.
            if (tracks != null) {
                if (tracks.length > 0)
                    showAudioTracksList();
                else
                    Toast.makeText(getApplicationContext(), "No audio tracks or not loading yet", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "No audio tracks or not loading yet", Toast.LENGTH_LONG).show();
            }

        });

        mBinding.btnSubtitle.setOnClickListener(view -> {
            if (subTracks != null) {
                if (subTracks.length > 0)
                    showSubTracksList();
                else
                    Toast.makeText(getApplicationContext(), "No subtitle or not loading yet", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "No subtitle or not loading yet", Toast.LENGTH_LONG).show();
            }

        });

        mBinding.btnPlay.setOnClickListener(view -> playPauseVideo());
    }

    private void initPlayer() {
        if (MyApp.instance.isTV) {
            mBinding.imgFullScreen.setVisibility(View.GONE);
        }

        // The same padding is applied again when leaving full screen.
        paddingOfPlayerView = (int) getResources().getDimension(R.dimen._4sdp);
        mBinding.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);

        mBinding.surfaceView.getHolder().addCallback(this);
        mBinding.surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        // Fixes the surface buffer to the screen size recorded in MyApp, which also sets the VLC
        // window size in playVideo.
        mBinding.surfaceView.getHolder().setFixedSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);


        // The third entry is the raw screen size, e.g. 1920x1080 gives "1920:1080"; it is also
        // stored in ratio.
        resolutions = new String[]{"16:9", "4:3", ratio = (MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT)};
    }

    /**
     * Skips one minute ahead by starting the window 60 s later and shortening it by 60 s. For
     * example, a 90-minute window becomes 89 minutes, and moving now_mil back a minute makes the
     * elapsed count read one higher.
     */
    private void forwardVideo() {
        // The pending countdown is removed first because updateTimer installs a new ticker.
        handler.removeCallbacks(mTicker);

        now_mil -= 60 * 1000;
        start_mil += 60 * 1000;
        duration_time -= 60;
        cont_url = MyApp.instance.getIptvclient().buildCatchupStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgStreamId,
                getFromCatchDate(start_mil), duration_time / 60);
        playVideo();
        updateProgressBar();
        updateTimer();

        showControllers();
    }

    /**
     * Does nothing until a player exists; each press also restarts the hide countdown.
     */
    private void playPauseVideo() {
        if (mMediaPlayer == null)
            return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mBinding.btnPlay.setImageResource(R.drawable.ic_play);
        } else {
            mMediaPlayer.play();
            mBinding.btnPlay.setImageResource(R.drawable.ic_pause);
        }
        showControllers();
    }


    /**
     * Steps back one minute, but only once more than a minute has passed since now_mil. Without
     * this check now_mil could move past the present and the elapsed count would go negative. The
     * controls are shown whether or not the step happens.
     */
    private void rewindVideo() {
        handler.removeCallbacks(mTicker);

        if (new Date().getTime() > now_mil + 60 * 1000) {
            now_mil += 60 * 1000;
            start_mil -= 60 * 1000;
            duration_time += 60;

            cont_url = MyApp.instance.getIptvclient().buildCatchupStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgStreamId, getFromCatchDate(start_mil), duration_time / 60);
            playVideo();
            updateProgressBar();
            updateTimer();
        }

        showControllers();
    }

    /**
     * Formats an epoch time with the same pattern used for programme starts in the stream URL.
     */
    private String getFromCatchDate(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        return Constants.catchupFormat.format(date);
    }

    private String getFromDate1(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(date);
    }


    /**
     * Blocking network call, run on an IO thread through notifyData. Any failure, bad JSON or the
     * "null_error_response" marker yields an empty list rather than an error.
     */
    private List<EPGEvent> getEpg() {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));

        try {
            String result = MyApp.instance.getIptvclient().getAllEPGOfStream(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgStreamId);
            Log.e(getClass().getSimpleName(), result);
            Gson gson = new Gson();
            // All non-ASCII characters are removed before the marker check and JSON parsing.
            String asciiResult = result.replaceAll("[^\\x00-\\x7F]", "");
            if (asciiResult.contains("null_error_response"))
                return new ArrayList<>();
            Log.e("response", asciiResult);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(asciiResult);
                JSONArray jsonArray = jsonObj.getJSONArray("epg_listings");
                // Only the "epg_listings" array is mapped to EPGEvent objects by Gson; any other
                // fields of the response are ignored.
                return new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<EPGEvent>>() {
                }.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Replaces the channel without reloading listings or updating the header.
     */
    public void modifyData(EPGChannel epgChannel) {
        this.epgChannel = epgChannel;
    }

    /**
     * Updates the header at once and loads listings asynchronously; the subscription is kept so
     * onStop and onDestroy can dispose it.
     */
    public void notifyData(EPGChannel epgChannel) {
        this.epgChannel = epgChannel;
        Glide.with(this).load(epgChannel.getStreamIcon()).into(mBinding.imgChannel);
        mBinding.lblTitle.setText(epgChannel.getName());

        epgSubscription = Observable.fromCallable(() -> getEpg()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(epgEvents -> {
                    runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.GONE));
                    List<CatchupModel> epgDateModels;
                    // Either grouping sorts epgEvents in place, so get(0) below is the earliest
                    // event when the list is not empty.
                    if (isCatchYet) {
                        epgDateModels = getCatchupModelsYet(epgEvents);
                    } else {
                        epgDateModels = getCatchupModels(epgEvents);
                    }
                    dateAdapter.setList(epgDateModels);
                    // Only the first date group is shown initially; other days load when their
                    // date is picked.
                    if (!epgDateModels.isEmpty()) {
                        epgAdapter.setEpgModels(epgDateModels.get(0).getEpgEvents());
                    }

                    setDescription(epgEvents.isEmpty() ? null : epgEvents.get(0));
                });

        if (this.epgChannel.isFav()) {
            mBinding.imgStar.setImageResource(R.drawable.ic_star_fill);
        } else {
            mBinding.imgStar.setImageResource(R.drawable.ic_star);
        }
    }

    private void checkAddedRecent(EPGChannel channel) {
    }

    /**
     * A null event shows placeholder text. Otherwise it shows the start with the detail format and
     * the end with the clock format, plus the decoded title and description.
     */
    private void setDescription(EPGEvent event) {
        if (event != null) {
            Date start = new Date();
            start.setTime(event.getStartTime().getTime());
            Date end = new Date();
            end.setTime(event.getEndTime().getTime());
            mBinding.txtDateTime.setText(Constants.detailPageTimeFormat.format(start) + " - " + Constants.clockFormat.format(end));
            mBinding.txtProgram.setText(new String(Base64.decode(event.getTitle(), Base64.DEFAULT)));
            mBinding.txtDesc.setText(new String(Base64.decode(event.getDec(), Base64.DEFAULT)));
        } else {
            mBinding.txtDateTime.setText("-");
            mBinding.txtProgram.setText("No Information");
            mBinding.txtDesc.setText("");
        }
    }

    /**
     * Holds the activity through a WeakReference, so the player's listener does not keep the
     * activity from being collected.
     */
    private static class MediaPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<CatchupDetail> mOwner;

        public MediaPlayerListener(CatchupDetail owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            CatchupDetail player = mOwner.get();

            switch (event.type) {
                // At end of stream the player is rebuilt and the same cont_url is opened again.
                case MediaPlayer.Event.EndReached:
                    player.releaseMediaPlayer();
                    player.playVideo();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(player, "Not able to play video", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Filled once by mUpdateTimeTask and read by the track dialogs; row i of each dialog maps to
     * index i here.
     */
    MediaPlayer.TrackDescription[] tracks;
    MediaPlayer.TrackDescription[] subTracks;
    /**
     * Audio delay last chosen in the audio-stream dialog; it is divided by 1000 to seed that
     * dialog and multiplied back on return.
     */
    long delay_time = 0;

    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer.EventListener mPlayerListener = new MediaPlayerListener(this);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Runs the refresher after 100 ms; from then on it reposts itself every 500 ms while a player
     * exists.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // When the player is released the task stops reposting, so a later updateProgressBar
            // is needed to resume it.
            if (mMediaPlayer != null) {

                // Tracks are read once, on the first tick after both arrays are null, and kept
                // after that.
                if (tracks == null && subTracks == null) {
                    tracks = mMediaPlayer.getAudioTracks();
                    subTracks = mMediaPlayer.getSpuTracks();
                }

                mBinding.playTxtDate.setText(Constants.playerTimeFormat.format(new Date()));

                // minutes played since playback started and minutes left
                int sum = (int) ((System.currentTimeMillis() - now_mil
                ) / 60000);
                // Both values are in whole minutes, truncated. For example, with duration_time
                // 3600 and now_mil 15 min ago, sum = 15, left = 45, total = 60 and progress = 25.
                // total always equals duration_time / 60, which is 0 below 60 s, hence the guard.
                int left = (int) ((duration_time / 60) - sum);
                int total = sum + left;
                int percentage = total == 0 ? 0 : sum * 100 / total;
                mBinding.seekbar.setProgress(percentage);

                mBinding.lblStartTime.setText("Started " + sum + " mins ago");
                mBinding.lblEndTime.setText("+" + left + "min");

                mHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Always builds a fresh LibVLC and player for cont_url, releasing any previous pair first so
     * only one pair is alive. Any exception during setup shows a toast and leaves no player
     * playing.
     */
    public void playVideo() {
        if (epgChannel == null) {
            return;
        }

        releaseMediaPlayer();
        checkAddedRecent(epgChannel);

        try {
            // Create LibVLC
            ArrayList<String> options = new ArrayList<>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("-vvv");
            options.add("0");
            options.add("--subsdec-encoding");

            libvlc = new LibVLC(this, options);
            // Creating media player
            mMediaPlayer = new MediaPlayer(libvlc);
            // Attaching the listener lets end of stream restart playback and errors show a toast.
            mMediaPlayer.setEventListener(mPlayerListener);

            mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT);
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mBinding.surfaceView);
            vout.setWindowSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);
            vout.addCallback(this);
            // The output is bound to the SurfaceView before media is set, so video has a target
            // when play starts.
            vout.attachViews();
            Media m = new Media(libvlc, Uri.parse(cont_url));

            mMediaPlayer.setMedia(m);
            // This releases the local Media handle after it has been given to the player.
            m.release();
            mMediaPlayer.play();
            mediaSeekTo();

        } catch (Exception e) {
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the progress refresher and restarts the hide countdown after a new stream begins.
     */
    private void mediaSeekTo() {
        updateProgressBar();

        updateTimer();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pauses the refresher so it cannot move the bar during the seek, then restarts it. A
        // player must exist here.
        mHandler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = mMediaPlayer.getLength();
        // Maps the bar's percentage onto the player's reported length to get the seek time.
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mMediaPlayer.setTime(currentPosition);

        updateProgressBar();
    }


    /**
     * Does nothing without a LibVLC instance. Otherwise it stops and detaches the player before
     * releasing it, then releases LibVLC last because the player was built from it.
     */
    public void releaseMediaPlayer() {
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        libvlc.release();
        libvlc = null;
    }

    /**
     * Entering full screen saves the current layout params and fills the parent. Leaving restores
     * them with the padding, so the two must alternate, starting from the non-full-screen state.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {

            mBinding.viewTitle.setVisibility(View.VISIBLE);

            mBinding.imgFullScreen.setImageResource(R.drawable.ic_fullscreen);
            mBinding.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);
            mBinding.viewPlayer.setLayoutParams(lp);

            isFullScreen = false;
            mBinding.viewPlayInfo.setVisibility(View.GONE);


        } else {

            mBinding.viewPlayer.setPadding(0, 0, 0, 0);
            mBinding.viewTitle.setVisibility(View.GONE);

            mBinding.imgFullScreen.setImageResource(R.drawable.ic_fullscreen_exit);
            lp = (ConstraintLayout.LayoutParams) mBinding.viewPlayer.getLayoutParams();

            ConstraintLayout.LayoutParams fitParentParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mBinding.viewPlayer.setLayoutParams(fitParentParams);

            isFullScreen = true;


        }
    }

    private void hideControllers() {
        if (mBinding.viewController.getVisibility() == View.VISIBLE) {
            mBinding.viewController.setVisibility(View.GONE);
        }
    }

    /**
     * The info overlay is shown only in full screen, and only when the controls were hidden. Every
     * call restarts the 10-second countdown, even if the controls were already visible.
     */
    private void showControllers() {
        if (mBinding.viewController.getVisibility() == View.GONE) {
            mBinding.viewController.setVisibility(View.VISIBLE);
            if (isFullScreen) {
                mBinding.viewPlayInfo.setVisibility(View.VISIBLE);
            } else {
                mBinding.viewPlayInfo.setVisibility(View.GONE);
            }
        }

        updateTimer();
    }

    /**
     * Hiding here leaves the countdown running; when it ends, hideControllers has nothing left to
     * hide.
     */
    private void toggleControllers() {
        if (mBinding.viewController.getVisibility() == View.VISIBLE) {
            mBinding.viewController.setVisibility(View.GONE);
        } else {
            showControllers();
        }
    }

    /**
     * Runs the ticker at once and then once a second. Starting at 10, it posts at 9, 8 … 0, and
     * the run that sees 0 hides the controls, about 10 s after the start.
     */
    private void startTimer() {
        maxTime = 10;
        // A new Runnable is made on each start, so the old one must be removed first, as
        // updateTimer does; otherwise both would keep ticking.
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
     * Cancels the pending tick and starts the countdown again from 10.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    private void runNextTicker() {
        maxTime--;
        // Scheduled on uptime, which postAtTime uses, so each tick lands one second after the
        // previous.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }


    /**
     * Updated on each row click, but the OK handlers read the checked position from the list view
     * instead.
     */
    int selected_track = 0;

    /**
     * Opens the delay dialog with the stored value in seconds; a new value is applied only while a
     * player exists.
     */
    private void showAudioStream() {
        new AlertAudioStream(this, delay_time / 1000, (dialog, delay) -> {
            if (mMediaPlayer != null) {
                delay_time = delay * 1000L;
                mMediaPlayer.setAudioDelay(delay_time);
            }
        }).show();
    }

    private void showAudioTracksList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Audio track");

        List<String> items = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            items.add(tracks[i].name);
        }

        int selectedItemIndex = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE).getInt("AUDIO_TRACK", 0);
        if (selectedItemIndex >= items.size())
            selectedItemIndex = 0;
        // The stored value is the row position in this list, not the track id; a row past the end
        // of this list (stored for another stream) checks the first. OK applies the row the dialog
        // shows as checked.
        builder.setSingleChoiceItems(items.toArray(new String[0]), selectedItemIndex, (dialog, which) -> selected_track = which);

        builder.setPositiveButton("OK", (dialog, which) -> {
            int i = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            SharedPreferences.Editor editor = getSharedPreferences("PREF_AUDIO_TRACK", MODE_PRIVATE).edit();
            editor.putInt("AUDIO_TRACK", i);
            editor.commit();
            // A player must exist here; the stored index selects the track id used.
            mMediaPlayer.setAudioTrack(tracks[i].id);
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog al = builder.create();
        al.show();
    }

    private void showSubTracksList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Subtitle");

        List<String> items = new ArrayList<>();
        for (int i = 0; i < subTracks.length; i++) {
            items.add(subTracks[i].name);
        }
        // Uses its own preference file, and checks the first row in the same way.
        int selectedItemIndex = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE).getInt("SUB_TRACK", 0);
        if (selectedItemIndex >= items.size())
            selectedItemIndex = 0;
        builder.setSingleChoiceItems(items.toArray(new String[0]), selectedItemIndex, (dialog, which) -> selected_track = which);

        builder.setPositiveButton("OK", (dialog, which) -> {
            int i = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            SharedPreferences.Editor editor = getSharedPreferences("PREF_SUB_TRACK", MODE_PRIVATE).edit();
            editor.putInt("SUB_TRACK", i);
            editor.commit();
            // Likewise applies the chosen subtitle id to the running player.
            mMediaPlayer.setSpuTrack(subTracks[i].id);
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog al = builder.create();
        al.show();
    }

    /**
     * Reacts only to key-down events and always passes the event on to super afterwards. Back
     * hides the controls, and the default handling then runs onBackPressed. Any exception inside
     * is swallowed so a key press cannot crash the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideControllers();
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // In full screen, left steps back a minute; otherwise it moves focus
                            // from the programme list to the remembered date row.
                            if (isFullScreen) {
                                rewindVideo();
                            } else if (mBinding.epgRecyclerview.getFocusedChild() != null) {
                                mBinding.epgRecyclerview.clearFocus();
                                try {
                                    Log.e("Dev", "lastIndex" + lstDateIndex);
                                    // getChildAt counts only rows laid out on screen, so a
                                    // scrolled-away row gives null, and the exception falls back
                                    // to focusing the whole list.
                                    mBinding.dateRecyclerView.getChildAt(lstDateIndex).requestFocus();
                                } catch (Exception e) {
                                    mBinding.dateRecyclerView.requestFocus();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // In full screen, right skips ahead a minute; otherwise it moves focus
                            // back to the date row in the same way as left.
                            if (isFullScreen) {
                                forwardVideo();
                            } else if (mBinding.epgRecyclerview.getFocusedChild() != null) {
                                mBinding.epgRecyclerview.clearFocus();
                                try {
                                    Log.e("Dev", "lastIndex" + lstDateIndex);
                                    mBinding.dateRecyclerView.getChildAt(lstDateIndex).requestFocus();
                                } catch (Exception e) {
                                    mBinding.dateRecyclerView.requestFocus();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // Centre toggles play and pause only in full screen.
                            if (isFullScreen) {
                                playPauseVideo();
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // A load still running is cancelled so its result does not touch views after destruction.
        if (epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();
        // Releasing here stops playback and frees the LibVLC instance together with the activity.
        releaseMediaPlayer();
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        // An unfinished listing load is dropped here. Within this class notifyData runs only from
        // onCreate, so listings are not reloaded when the screen returns.
        if (epgSubscription != null && !epgSubscription.isDisposed())
            epgSubscription.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a press outside full screen closes the activity.
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
