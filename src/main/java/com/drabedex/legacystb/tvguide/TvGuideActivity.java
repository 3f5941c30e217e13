/*
 * Shows a TV guide grid of channels beside a small live player, filtered by a chosen category.
 * loadCategory chains the loading steps. It either reuses channels already stored in Realm or
 * fetches them on a background thread (callLiveStreams). loadEpg then either reuses the stored
 * guide or downloads and SAX-parses the guide XML (callAllEpg), and both paths end in setUI. setUI
 * builds dataChannel for currentCategory, hands it to the guide view and auto-plays the first
 * unprotected channel. Each play rebuilds a LibVLC player through playVideo, and
 * releaseMediaPlayer tears it down. Playback position, the favourite star, the controller
 * auto-hide countdown and key routing share the fields epgChannel, lastPlayed,
 * lastPlayedItemPosition and isFullScreen.
 */
package com.drabedex.legacystb.tvguide;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.CategoryAdapter;
import com.drabedex.legacystb.databinding.ActivityTvGuideBinding;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.tvguide.epg.EPGClickListener;
import com.drabedex.legacystb.tvguide.epg.misc.EPGDataImpl;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TvGuideActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, IVLCVout.Callback {
    ActivityTvGuideBinding mBinding;
    /**
     * Player layout params saved when entering full screen and put back on exit, so exiting relies
     * on a prior entry having filled this.
     */
    ConstraintLayout.LayoutParams layoutParams;
    /**
     * Stream URL built from the login and a stream id; playVideo reads it, so it must be set
     * before each playVideo call.
     */
    String cont_url;
    EPGChannel epgChannel;
    /**
     * Channel filter id. Empty, null or the All id selects every channel, the Favourite id selects
     * channels flagged isFav, and any other value matches categoryId.
     */
    String currentCategory = "";
    /**
     * Channels currently in the guide, in guide order, so guide row positions index straight into
     * this list for clicks and next/previous.
     */
    List<EPGChannel> dataChannel;
    /**
     * Category ids whose channels need a password when browsing All, Favourite or no category;
     * read once in the constructor.
     */
    List<String> dataAdult;
    /**
     * Favourite stream ids kept as strings, mirrored to preferences each time the star is toggled.
     */
    List<String> dataFav;
    /**
     * Non-cancelable dialog shown by loadCategory and callAllEpg; setUI or the failure paths of
     * callAllEpg dismiss it.
     */
    ProgressDialog pd;
    private boolean isFullScreen;

    /**
     * Set once the category adapter exists, after which the menu is only shown or hidden instead
     * of being rebuilt.
     */
    private boolean isMenuLoaded;

    /**
     * Drives mUpdateTimeTask; releaseMediaPlayer removes its pending runs.
     */
    Handler mHandler = new Handler();

    /**
     * For a 1920x1080 screen this holds "16:9", "4:3" and "1920:1080", and ratio holds
     * "1920:1080".
     */
    private String[] resolutions;
    private String ratio;
    /**
     * mTicker and handler run the controller auto-hide countdown; maxTime holds the seconds left.
     */
    Runnable mTicker;
    Handler handler = new Handler();
    int maxTime;
    private int paddingOfPlayerView = 0;

    /**
     * Stream id last started through playChannel; 0 means none yet, and onResume replays it when
     * set.
     */
    private int lastPlayed = 0;

    /**
     * Reads the adult category list at construction, before onCreate, so MyApp.instance and its
     * preferences must already exist.
     */
    public TvGuideActivity() {
        dataAdult = MyApp.instance.pref.getAdultCategory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The binding must be set before any other step here, since every later step touches its
        // views.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_tv_guide);

        mBinding.viewMain.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // May be null when the extra is missing; isProtected and setUI treat null through
        // TextUtils.isEmpty like empty, that is, as all channels.
        currentCategory = getIntent().getStringExtra("cat_id");

        MyApp.instance.setAppBgImage(mBinding.imgBg);

        // Must come before loadCategory, which calls pd.show().
        initProgressDialog();

        loadCategory();

        initPlayer();

        initListener();

        mBinding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On TV the on-screen controller starts hidden; the D-pad handling in dispatchKeyEvent
        // shows it when needed.
        if (MyApp.instance.isTV) {
            mBinding.viewMain.viewController.setVisibility(View.GONE);
        }

        dataFav = MyApp.instance.pref.getFavLiveTv();

        // epgChannel is the channel on screen, set by playFirstVideo or playChannel, so the star
        // acts on whatever is currently shown, and on nothing before a channel has played.
        mBinding.viewMain.imgStar.setOnClickListener(view -> {
            if (epgChannel == null)
                return;
            // Channels come from Realm queries, so flipping the favourite flag happens inside a
            // write transaction.
            MyApp.instance.realm.beginTransaction();
            epgChannel.setFav(!epgChannel.isFav());
            MyApp.instance.realm.commitTransaction();

            if (epgChannel.isFav()) {
                // Stream ids are stored as strings, so removal below matches on the same string
                // form.
                dataFav.add(epgChannel.getStreamId() + "");
                mBinding.viewMain.imgStar.setImageResource(R.drawable.ic_star_fill);
            } else {
                dataFav.remove(epgChannel.getStreamId() + "");
                mBinding.viewMain.imgStar.setImageResource(R.drawable.ic_star);
            }
            MyApp.instance.pref.saveFavLiveTv(dataFav);
        });

    }

    /**
     * Runs on a worker thread started by loadEpg, which is why every dialog and view change goes
     * through runOnUiThread.
     */
    private void callAllEpg() {
        runOnUiThread(() -> pd.show());
        try {
            long startTime = System.nanoTime();
            String result = MyApp.instance.getIptvclient().getAllEPG(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            Log.e("BugCheck", "getAllEPG success " + (System.nanoTime() - startTime));

            // An empty or null reply closes the dialog and returns; setUI is not reached, so the
            // guide stays undrawn.
            if (result == null || result.length() == 0) {
                runOnUiThread(() -> pd.dismiss());
                return;
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the handler below matches
            // on.
            factory.setNamespaceAware(true);
            // Do not resolve external entities from the downloaded guide
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SAXParser saxParser = null;
            try {
                saxParser = factory.newSAXParser();

                // Builds one event per programme element and collects them all; nothing is stored
                // until the closing tv element.
                DefaultHandler handler = new DefaultHandler() {
                    String currentValue = "";
                    boolean currentElement = false;
                    String channel = "";
                    String cat_id = "";
                    TvGuideEPGEventModel currentEvent = null;
                    EPGChannel epgChannel = null;
                    ArrayList<TvGuideEPGEventModel> epgModels = new ArrayList<>();

                    @Override
                    public void characters(char[] ch, int start, int length) throws SAXException {
                        // Text of one element can arrive in several chunks, so chunks are appended
                        // until the next start or end tag.
                        if (currentElement) {
                            currentValue = currentValue + new String(ch, start, length);
                        }
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) throws SAXException {
                        // Cleared here so text between a closing tag and the next opening tag is
                        // not added to any value.
                        currentElement = false;
                        // Title and desc fill the event opened by the enclosing programme element;
                        // a programme's close adds it to the list.
                        if (localName.equalsIgnoreCase("title")) {
                            currentEvent.setTitle(currentValue);
                        } else if (localName.equalsIgnoreCase("desc")) {
                            currentEvent.setDec(currentValue);
                        } else if (localName.equalsIgnoreCase("programme")) {
                            epgModels.add(currentEvent);
                        } else if (localName.equalsIgnoreCase("tv")) {
                            runOnUiThread(() -> {
                                MyApp.instance.realm.beginTransaction();
                                MyApp.instance.realm.delete(TvGuideEPGEventModel.class);
                                MyApp.instance.realm.insertOrUpdate(epgModels);
                                MyApp.instance.realm.commitTransaction();
                                MyApp.instance.isTodayLoadTvGuideStreaming = true;

                                setUI();
                            });
                        }
                    }

                    @Override
                    public void startElement(String uri, String localName, String qName,
                                             Attributes attributes) throws SAXException {
                        currentElement = true;
                        currentValue = "";
                        // Case-sensitive here, unlike the case-insensitive matches in endElement.
                        if (localName.equals("programme")) {
                            currentEvent = new TvGuideEPGEventModel();
                            // Attributes are read by position: first start, second stop, third
                            // channel id.
                            String start_ts = attributes.getValue(0);
                            String end_ts = attributes.getValue(1);
                            currentEvent.setStart_timestamp(start_ts);
                            currentEvent.setStop_timestamp(end_ts);
                            currentEvent.setCategoryId(cat_id);
                            // Times are parsed to milliseconds with Constants.epgFormat; a value
                            // that fails to parse leaves that timestamp unset on the event.
                            try {
                                currentEvent.setS_timestamp(Constants.epgFormat.parse(start_ts).getTime());
                            } catch (Exception e) {

                            }
                            try {
                                currentEvent.setE_timestamp(Constants.epgFormat.parse(end_ts).getTime());
                            } catch (Exception e) {

                            }

                            // channel remembers the channel id of the previous programme; both
                            // branches give the event the same id and handler channel.
                            if (channel.equals(attributes.getValue(2))) {
                                currentEvent.setChannel_id(attributes.getValue(2));
                                currentEvent.setChannel(epgChannel);
                            } else {
                                channel = attributes.getValue(2);
                                currentEvent.setChannel_id(attributes.getValue(2));
                                currentEvent.setChannel(epgChannel);
                            }
                        }
                    }
                };
                // Blocks this worker thread until parsing ends; on success the tv handler above
                // posts setUI, which dismisses the dialog.
                saxParser.parse(new InputSource(new StringReader(result)), handler);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> pd.dismiss());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            runOnUiThread(() -> pd.dismiss());
        }
    }

    /**
     * Runs on a worker thread started by loadMenuView; Realm writes and view changes are posted to
     * the UI thread.
     */
    private void callLiveCategory() {
        runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));
        try {
            long startTime = System.nanoTime();
            String result = MyApp.instance.getIptvclient().getLiveCategories(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            Log.e("BugCheck", "getLiveCategories success " + (System.nanoTime() - startTime));

            Gson gson = new Gson();

            List<CategoryModel> dataCategory = new ArrayList<>();
            // A synthetic All entry goes first, carrying CATEGORY_ALL_ID, so picking it sets
            // currentCategory to that id and setUI then shows every channel.
            dataCategory.add(new CategoryModel(Constants.CATEGORY_ALL_ID + "", Constants.CATEGORY_ALL, 0));
            // Gson returns null for empty input, and addAll then throws; the catch below shows the
            // message in a toast and hides the spinner.
            dataCategory.addAll(gson.fromJson(result, new TypeToken<List<CategoryModel>>() {
            }.getType()));

            runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.insertOrUpdate(dataCategory);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadLiveCategory = true;
                // The menu is built from the Realm query in setTvGuideAdapter, so it runs only
                // after the commit.
                setTvGuideAdapter();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(TvGuideActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show());
            runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.GONE));
        }
    }

    /**
     * Runs on a worker thread started by loadCategory; its success path continues on the UI thread
     * into loadEpg.
     */
    private void callLiveStreams() {
        try {
            runOnUiThread(() -> mBinding.layoutProgress.progressView.setVisibility(View.VISIBLE));

            long startTime = System.nanoTime();
            String result = MyApp.instance.getIptvclient().getLiveStreams(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword());
            Log.e("BugCheck", "getLiveStreams success " + (System.nanoTime() - startTime));

            Gson gson = new Gson();

            List<EPGChannel> channelList = new ArrayList<>();
            // The whole list is parsed first; if that throws, the fallback reads the array element
            // by element.
            try {
                channelList = new ArrayList<>(gson.fromJson(result, new TypeToken<List<EPGChannel>>() {
                }.getType()));
            } catch (Exception e) {
                // Fall back to parsing the channels one by one
                channelList.clear();
                // A JSONException inside this loop stops it, but channels read before that point
                // are kept and still stored below.
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EPGChannel model = new Gson().fromJson(object.toString(), EPGChannel.class);
                        channelList.add(model);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // Copied into an effectively final local so the UI-thread lambda can capture it.
            List<EPGChannel> finalChannelList = channelList;
            runOnUiThread(() -> {
                MyApp.instance.realm.beginTransaction();
                MyApp.instance.realm.insertOrUpdate(finalChannelList);
                MyApp.instance.realm.commitTransaction();
                MyApp.instance.isTodayLoadLiveStreaming = true;

                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
                // Chains the next loading step: loadEpg either starts the guide download or goes
                // straight to setUI.
                loadEpg();
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Toast.makeText(TvGuideActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mBinding.layoutProgress.progressView.setVisibility(View.GONE);
            });
        }
    }

    private void checkAddedRecent(EPGChannel epgChannel) {
    }

    /**
     * Called by the countdown once maxTime reaches 0.
     */
    private void hideControllers() {
        if (mBinding.viewMain.viewController.getVisibility() == View.VISIBLE) {
            mBinding.viewMain.viewController.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // The close icon toggles the category menu, building the adapter on the first opening.
        mBinding.viewMain.imgClose.setOnClickListener(view -> {
            if (mBinding.viewMenu.getVisibility() == View.GONE) {
                if (isMenuLoaded)
                    mBinding.viewMenu.setVisibility(View.VISIBLE);
                else
                    loadMenuView();
            } else
                mBinding.viewMenu.setVisibility(View.GONE);
        });

        mBinding.viewMain.imgFullScreen.setOnClickListener(v -> {
            toggleFullScreen();
        });

        mBinding.viewMain.surfaceView.setOnClickListener(v -> {
            toggleControllers();
        });
    }

    private void initPlayer() {
        if (MyApp.instance.isTV) {
            mBinding.viewMain.imgFullScreen.setVisibility(View.GONE);
        }

        // The same padding is put back by toggleFullScreen when leaving full screen.
        paddingOfPlayerView = (int) getResources().getDimension(R.dimen._4sdp);
        mBinding.viewMain.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);

        mBinding.viewMain.surfaceView.getHolder().addCallback(this);
        mBinding.viewMain.surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        // The surface buffer is fixed to the screen size, matching the window size and aspect
        // ratio set in playVideo.
        mBinding.viewMain.surfaceView.getHolder().setFixedSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);

        resolutions = new String[]{"16:9", "4:3", MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT};
        ratio = MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT;
    }

    private void initProgressDialog() {
        pd = new ProgressDialog(this);
        // Not cancelable, so the user waits until setUI or a failure path dismisses it.
        pd.setCancelable(false);
        pd.setMessage("Please wait while we install your EPG");
    }

    private void loadEpg() {

        // Once the flag is set, the guide already stored in Realm is reused and the channels are
        // shown at once.
        if (!MyApp.instance.isTodayLoadTvGuideStreaming) {
            new Thread(() -> callAllEpg()).start();
        } else {
            setUI();
        }
    }

    private void loadMenuView() {
        // The menu comes straight from Realm only when a category exists and the flag shows
        // categories were loaded; otherwise they are fetched first.
        CategoryModel categoryModel = MyApp.instance.realm.where(CategoryModel.class).findFirst();
        if (categoryModel != null && MyApp.instance.isTodayLoadLiveCategory) {
            setTvGuideAdapter();
        } else {
            new Thread(() -> callLiveCategory()).start();
        }
    }

    /**
     * Starts the progress updates and restarts the controller auto-hide countdown after a new
     * player begins.
     */
    private void mediaSeekTo() {
        updateProgressBar();
        updateTimer();
    }

    /**
     * A password is asked only when browsing All, Favourite or no category and the channel's
     * category is in the adult list. Inside a chosen category no check is made here. The menu
     * instead prompts by category name when the category is picked.
     */
    private void playChannelProtect(EPGChannel epgChannel) {

        // Declining the password closes the alert and leaves the current stream playing.
        if (isProtected(epgChannel)) {
            PasswordAlert alert = new PasswordAlert(this);
            alert.setListener(new PasswordAlert.PwdAlertListener() {
                @Override
                public void onNo() {
                    alert.dismiss();
                }

                @Override
                public void onYes() {
                    alert.dismiss();
                    playChannel(epgChannel);
                }
            });
            alert.show();
        } else
            playChannel(epgChannel);
    }

    /**
     * Example: with currentCategory empty and a channel whose categoryId "7" appears in dataAdult,
     * this returns true. With currentCategory set to "7" itself, it returns false.
     */
    private boolean isProtected(EPGChannel epgChannel) {
        return (TextUtils.isEmpty(currentCategory) || currentCategory.contentEquals(Constants.CATEGORY_ALL_ID + "") || currentCategory.contentEquals(Constants.CATEGORY_FAVOURITE_ID + ""))
                && dataAdult.contains(epgChannel.getCategoryId());
    }

    /**
     * Unlike playChannel this leaves lastPlayed and the star icon as they were, so a first tap on
     * this channel plays it again instead of toggling full screen.
     */
    private void playFirstVideo(EPGChannel epgChannel) {
        this.epgChannel = epgChannel;
        // setUI has just selected this channel in the guide, so its live event is this channel's.
        setDescription(epgChannel, mBinding.viewMain.epg.getLiveEpg());
        cont_url = MyApp.instance.getIptvclient().buildLiveStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgChannel.getStreamId() + "", "ts");
        playVideo();
    }

    /**
     * Counts one second down and schedules the next tick on the uptime clock. Starting from 10,
     * the tick that finds 0 hides the controllers about ten seconds later.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Index into dataChannel of the last chosen channel; playNextChannel and playPreviousChannel
     * step from it.
     */
    int lastPlayedItemPosition = 0;

    private void setDescription(EPGChannel channel, TvGuideEPGEventModel liveEpg) {

        // The app logo loads as a thumbnail, so it shows until the channel icon arrives.
        Glide.with(mBinding.viewMain.imgChannel)
                .load(channel.getStreamIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(Glide.with(mBinding.viewMain.imgChannel).load(MyApp.instance.getAppLogo()))
                .into(mBinding.viewMain.imgChannel);
        mBinding.viewMain.lblTitle.setText(channel.getName());

        // With no live event for the channel, all three text lines are cleared rather than left
        // from the previous channel.
        if (liveEpg == null) {
            mBinding.viewMain.txtProgram.setText("");
            mBinding.viewMain.txtDesc.setText("");
            mBinding.viewMain.txtDateTime.setText("");
        } else {
            mBinding.viewMain.txtProgram.setText(liveEpg.getTitle());
            mBinding.viewMain.txtDesc.setText(liveEpg.getDec());

            Date startDate = new Date();
            startDate.setTime(liveEpg.getStartTime().getTime());

            Date endDate = new Date();
            endDate.setTime(liveEpg.getEndTime().getTime());

            // The start is shown with detailPageTimeFormat and the end with clockFormat, joined by
            // " - ".
            mBinding.viewMain.txtDateTime.setText(Constants.detailPageTimeFormat.format(startDate) + " - " + Constants.clockFormat.format(endDate));
        }


    }

    /**
     * Builds the category menu from visible Realm categories. Any name containing "adult" or "xxx"
     * in any case, for example "Adult Movies", asks for a password before switching.
     */
    private void setTvGuideAdapter() {
        mBinding.menuRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        List<CategoryModel> dataMenu = new ArrayList<>(MyApp.instance.realm.where(CategoryModel.class).equalTo("isVisible", true).findAll());
        CategoryAdapter adapter = new CategoryAdapter(dataMenu, (category, position, type) -> {
            String name = category.getCategoryName().toLowerCase();
            if (name.contains("adult") || name.contains("xxx")) {
                PasswordAlert alert = new PasswordAlert(TvGuideActivity.this);
                alert.setListener(new PasswordAlert.PwdAlertListener() {
                    @Override
                    public void onNo() {
                        alert.dismiss();
                    }

                    @Override
                    public void onYes() {
                        alert.dismiss();
                        mBinding.viewMenu.setVisibility(View.GONE);
                        // Setting currentCategory before setUI makes the rebuilt channel list use
                        // the new filter.
                        currentCategory = category.getCategoryId();

                        setUI();
                    }
                });
                alert.show();
            } else {
                mBinding.viewMenu.setVisibility(View.GONE);
                currentCategory = category.getCategoryId();

                setUI();
            }

            return null;
        });
        mBinding.menuRecyclerview.setAdapter(adapter);
        // The menu is shown as soon as it is built, and later openings only toggle its visibility.
        mBinding.viewMenu.setVisibility(View.VISIBLE);
        isMenuLoaded = true;
    }

    /**
     * Rebuilds dataChannel for currentCategory, rebinds the guide click handlers, closes the
     * loading indicators and redraws the guide.
     */
    final void setUI() {
        // Filter choice: the Favourite id takes channels with isFav true, any other non-All id
        // matches categoryId, and empty or All takes every channel.
        if (!TextUtils.isEmpty(currentCategory) && !currentCategory.contentEquals(Constants.CATEGORY_ALL_ID + ""))
            if (currentCategory.contentEquals(Constants.CATEGORY_FAVOURITE_ID + ""))
                dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("isFav", true).findAll());
            else
                dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).equalTo("categoryId", currentCategory).findAll());
        else
            dataChannel = new ArrayList<>(MyApp.instance.realm.where(EPGChannel.class).findAll());


        // Both click kinds play a whole channel; tapping an event plays its row's channel, not
        // that event.
        mBinding.viewMain.epg.setEPGClickListener(new EPGClickListener() {
            @Override
            public void onChannelClicked(int position, EPGChannel data) {
                lastPlayedItemPosition = position;
                playChannelProtect(data);
            }

            @Override
            public void onEventClicked(int channelPosition, int eventPosition, TvGuideEPGEventModel data) {
                lastPlayedItemPosition = channelPosition;
                playChannelProtect(dataChannel.get(channelPosition));
            }

            @Override
            public void onResetButtonClicked() {
                mBinding.viewMain.epg.recalculateAndRedraw(true);
                Log.e("onResetButtonClicked", "true");
            }
        });

        mBinding.layoutProgress.progressView.setVisibility(View.GONE);
        if (pd.isShowing())
            pd.dismiss();

        // The guide view reads its rows from this wrapper, so a new wrapper is needed each time
        // dataChannel is rebuilt.
        EPGDataImpl dataImpl = new EPGDataImpl(dataChannel);
        mBinding.viewMain.epg.setEPGData(dataImpl);
        mBinding.viewMain.epg.recalculateAndRedraw(false);
        // With no channels, get(0) throws and is ignored. The guide stays empty and nothing plays.
        // In All or Favourite an adult channel first in the list plays only once chosen, as
        // playChannelProtect asks its password then.
        try {
            mBinding.viewMain.epg.setSelectedChannel(0);
            if (!isProtected(dataChannel.get(0)))
                playFirstVideo(dataChannel.get(0));
        } catch (Exception e) {

        }

    }

    /**
     * Showing the controllers always restarts the countdown, even when they were already visible.
     */
    private void showControllers() {
        if (mBinding.viewMain.viewController.getVisibility() == View.GONE) {
            mBinding.viewMain.viewController.setVisibility(View.VISIBLE);
        }
        updateTimer();
    }

    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer = null;

    /**
     * Runs the first tick at once on the calling thread; later ticks go through handler.
     */
    private void startTimer() {
        maxTime = 10;
        mTicker = new Runnable() {
            public void run() {

                if (maxTime < 1) {
                    hideControllers();
                } else
                    runNextTicker();
            }
        };
        mTicker.run();
    }

    private void toggleControllers() {
        if (mBinding.viewMain.viewController.getVisibility() == View.VISIBLE) {
            mBinding.viewMain.viewController.setVisibility(View.GONE);
        } else
            showControllers();
    }

    /**
     * Removing the pending tick first keeps only one countdown running at a time.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * D-pad routing: key presses go to the menu while it is open. In full screen they change
     * channel or pause, and otherwise they go to the guide view. Key releases and other actions
     * fall through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // With no player yet these calls throw, and the outer catch then hands the event to
            // the default dispatch.
            mMediaPlayer.getTime();
            mMediaPlayer.getLength();

            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Back is taken here on key down and routed through onBackPressed, before the
                    // menu or full-screen checks.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return false;
                    } else {
                        if (mBinding.viewMenu.getVisibility() == View.VISIBLE) {
                            // The menu's focused view handles the key; returning false afterwards
                            // does not undo that.
                            super.dispatchKeyEvent(event);
                            return false;
                        } else if (isFullScreen) {
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_BACK:
                                    hideControllers();
                                    break;
                                // Right and left step through dataChannel in guide order, then
                                // refresh progress and show the controllers.
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    playNextChannel();
                                    updateProgressBar();
                                    showControllers();
                                    break;
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    playPreviousChannel();
                                    updateProgressBar();
                                    showControllers();
                                    break;
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    if (mMediaPlayer.isPlaying()) {
                                        mMediaPlayer.pause();
                                        mBinding.viewMain.imgPlay.setImageResource(R.drawable.ic_play);
                                    } else {
                                        mMediaPlayer.play();
                                        mBinding.viewMain.imgPlay.setImageResource(R.drawable.ic_pause);
                                    }
                                    showControllers();
                                    // Consumed: the default dispatch would also click the focused guide row
                                    return true;
                            }
                        } else if (mBinding.viewMain.epg == null) {
                            return false;
                        } else {
                            try {
                                // The guide gets keys only once it holds data with a first
                                // channel; otherwise the key is dropped by returning false.
                                if (mBinding.viewMain.epg.isDataSet
                                        && mBinding.viewMain.epg.getEpgData() != null
                                        && mBinding.viewMain.epg.getEpgData().getChannel(0) != null) {
                                    return mBinding.viewMain.epg.dispatchKeyEvent(event);
                                }
                            } catch (Exception e) {

                            }
                            return false;
                        }

                        // Reached in full screen for keys not handled above, and after the right
                        // and left cases.
                        return super.dispatchKeyEvent(event);
                    }
            }

        } catch (Exception ex) {

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the wait dialog, then reuses stored channels when the flag says they were loaded, or
     * fetches them on a worker thread.
     */
    void loadCategory() {
        pd.show();
        EPGChannel channel = MyApp.instance.realm.where(EPGChannel.class).findFirst();
        if (channel != null && MyApp.instance.isTodayLoadLiveStreaming) {
            loadEpg();
        } else {
            new Thread(() -> callLiveStreams()).start();
        }
    }

    /**
     * Back unwinds in layers: full screen exits first, then a hidden menu is shown, and only with
     * the menu open does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen)
            toggleFullScreen();
        else {
            if (mBinding.viewMenu.getVisibility() == View.GONE) {
                if (isMenuLoaded)
                    mBinding.viewMenu.setVisibility(View.VISIBLE);
                else
                    loadMenuView();
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the activity goes away, so native playback stops with it.
        this.releaseMediaPlayer();

        if (mBinding.viewMain.epg != null) {
            mBinding.viewMain.epg.clearEPGImageCache();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing frees the player; onResume builds a new one for lastPlayed.
        this.releaseMediaPlayer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastPlayed is 0 until a channel is picked through playChannel, so on first start nothing
        // plays here and setUI starts the first channel.
        if (lastPlayed != 0) {
            cont_url = MyApp.instance.getIptvclient().buildLiveStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), lastPlayed + "", "ts");
            playVideo();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress updates stop during the seek and restart with updateProgressBar.
        mHandler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = mMediaPlayer.getLength();

        // Utils converts the bar position and the total length into a time in milliseconds, which
        // the player then seeks to.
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
     * Picking the stream already playing toggles full screen instead of restarting it.
     */
    void playChannel(EPGChannel epgChannel) {
        if (lastPlayed == epgChannel.getStreamId()) {
            toggleFullScreen();
        } else {
            this.epgChannel = epgChannel;

            lastPlayed = epgChannel.getStreamId();

            // The description uses the guide's live event for its selected channel;
            // playNextChannel and playPreviousChannel move that selection first.
            setDescription(epgChannel, mBinding.viewMain.epg.getLiveEpg());
            cont_url = MyApp.instance.getIptvclient().buildLiveStreamURL(MyApp.instance.loginModel.getUser_name(), MyApp.instance.loginModel.getPassword(), epgChannel.getStreamId() + "", "ts");
            playVideo();

            // The star icon is refreshed to match the new channel's favourite flag.
            if (epgChannel.isFav())
                mBinding.viewMain.imgStar.setImageResource(R.drawable.ic_star_fill);
            else
                mBinding.viewMain.imgStar.setImageResource(R.drawable.ic_star);

        }

    }

    public void playNextChannel() {
        // Stops at the last row: with 5 channels and position 4 nothing happens. The position
        // moves before any password prompt, so declining still leaves it advanced.
        if (lastPlayedItemPosition < dataChannel.size() - 1) {
            lastPlayedItemPosition++;
            // playChannel describes the guide's selected channel, so the selection follows
            mBinding.viewMain.epg.setSelectedChannel(lastPlayedItemPosition);
            playChannelProtect(dataChannel.get(lastPlayedItemPosition));
        }
    }

    public void playPreviousChannel() {
        // Stops at row 0; otherwise moves the selection back one row and plays that channel.
        if (lastPlayedItemPosition > 0) {
            lastPlayedItemPosition--;
            mBinding.viewMain.epg.setSelectedChannel(lastPlayedItemPosition);
            playChannelProtect(dataChannel.get(lastPlayedItemPosition));
        }
    }

    /**
     * Each play builds a fresh LibVLC instance and player after releasing the old ones, then
     * attaches video to the surface view and starts cont_url.
     */
    public void playVideo() {

        releaseMediaPlayer();
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("-vvv");
            options.add("0");
            options.add("--subsdec-encoding");

            libvlc = new LibVLC(this, options);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);
            // Aspect ratio and window size both use the screen size, matching the fixed surface
            // size set in initPlayer.
            mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT);
            final IVLCVout vout = mMediaPlayer.getVLCVout();

            vout.setVideoView(mBinding.viewMain.surfaceView);

            vout.setWindowSize(MyApp.SCREEN_WIDTH, MyApp.SCREEN_HEIGHT);
            vout.addCallback(this);
            vout.attachViews();

            Media m = new Media(libvlc, Uri.parse(cont_url));
            this.mMediaPlayer.setMedia(m);
            this.mMediaPlayer.play();

            // Starts the progress polling and auto-hide countdown for this player.
            mediaSeekTo();
        }

        catch (Exception e) {
            // Any failure while building or starting the player ends here with a toast, and no
            // retry is made.
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    public void releaseMediaPlayer() {

        // Keyed on libvlc, which is cleared below, so a second call does nothing. The progress task
        // stops with the player; playVideo starts both again.
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // Views are detached before release so the surface is no longer bound to the player
            // being freed.
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        libvlc.release();
        libvlc = null;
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
     * Entering full screen hides the menu and title, removes padding and stretches the player to
     * match parent after saving its old params. Exiting puts back the padding and the saved
     * params.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            mBinding.viewMain.viewTitle.setVisibility(View.VISIBLE);
            mBinding.viewMain.imgFullScreen.setImageResource(R.drawable.ic_fullscreen);
            mBinding.viewMain.viewPlayer.setPadding(paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView, paddingOfPlayerView);
            mBinding.viewMain.viewPlayer.setLayoutParams(layoutParams);
            isFullScreen = false;
        } else {
            mBinding.viewMenu.setVisibility(View.GONE);
            mBinding.viewMain.viewPlayer.setPadding(0, 0, 0, 0);
            mBinding.viewMain.viewTitle.setVisibility(View.GONE);
            mBinding.viewMain.imgFullScreen.setImageResource(R.drawable.ic_fullscreen_exit);
            layoutParams = (ConstraintLayout.LayoutParams) mBinding.viewMain.viewPlayer.getLayoutParams();
            mBinding.viewMain.viewPlayer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            isFullScreen = true;
        }
    }

    /**
     * Polls the player every 500 ms to update the time labels and seek bar. It stops once
     * mMediaPlayer is null or its callbacks are removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                long totalDuration = mMediaPlayer.getLength();
                long currentDuration = mMediaPlayer.getTime();

                // Updating progress bar
                mBinding.viewMain.lblEndTime.setText(Utils.milliSecondsToTimer(totalDuration));
                mBinding.viewMain.lblStartTime.setText(Utils.milliSecondsToTimer(currentDuration));

                // Utils turns the current time and the total length into the seek bar's progress
                // value.
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                mBinding.viewMain.seekbar.setProgress(progress);
                // Running this thread again after 500 milliseconds
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public void updateProgressBar() {
        // The first update runs 100 ms after the call, and each run then schedules the next.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private MediaPlayer.EventListener mPlayerListener = new MediaPlayerListener(this);

    /**
     * Holds the activity weakly so the native player's listener does not keep it alive.
     */
    private class MediaPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<TvGuideActivity> mOwner;

        public MediaPlayerListener(TvGuideActivity owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            TvGuideActivity player = mOwner.get();

            switch (event.type) {
                // When a stream ends, onResume rebuilds the player for lastPlayed, restarting the
                // same channel.
                case MediaPlayer.Event.EndReached:
                    player.onResume();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(player, "Not able to play video", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private final int TIME_SKIP = 30;
}
