/*
 * Exercises the TV guide screen end to end. openGuide goes from a home screen built from login()
 * through the menu into the guide and waits until its EPG view has data. Tests then press keys and
 * click views. They read back the stream handed to the LibVLC player, the rows of the EPG view,
 * the texts in the title area, and the Realm store of guide events and channels. The screen field
 * keeps the activity controller, so a test can pause, resume and destroy the guide as the system
 * would. The player and its progress task are private fields and are read by reflection.
 */
package com.drabedex.legacystb.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.tvguide.epg.misc.EPGDataImpl;
import com.drabedex.legacystb.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TvGuideTest extends AppTest {

    /** The guide openGuide opened, to pause, resume and leave it as the system does. */
    private ActivityController<TvGuideActivity> screen;

    /** Home -> TV Guide as a user goes there, and the guide once it is shown. */
    private TvGuideActivity openGuide() {
        // The home screen is built from login()'s intent, and the test waits until live categories
        // have loaded before touching the menu.
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, login()).setup().get();
        waitFor("live categories", () -> MyApp.instance.isTodayLoadLiveCategory);
        // Left past Settings: entries with lists would start loads of their own
        for (int i = 0; i < 2; i++)
            home.findViewById(R.id.img_prev).performClick();
        // After two steps left, menu3 is the TV Guide entry, and clicking it must start
        // TvGuideActivity.
        home.findViewById(R.id.menu3).performClick();
        Intent next = nextStarted(home);
        assertEquals(TvGuideActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the home screen started, so any extras it set reach the
        // guide.
        screen = Robolectric.buildActivity(TvGuideActivity.class, next).setup();
        TvGuideActivity guide = screen.get();
        waitFor("guide", () -> guide.mBinding.viewMain.epg.isDataSet);
        return guide;
    }

    /**
     * Sends a full key press, down then up, then calls waitFor with an always-true condition
     * before the caller's checks, as click does.
     */
    private static void press(TvGuideActivity guide, int key) {
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        waitFor("key", () -> true);
    }

    private static void click(View view) {
        view.performClick();
        waitFor("click", () -> true);
    }

    /**
     * Reads the private mMediaPlayer on each call. The player object changes with the channel, as
     * the release test below shows, so callers must not hold on to an older one.
     */
    private static MediaPlayer player(TvGuideActivity guide) throws Exception {
        Field field = TvGuideActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(guide);
    }

    /** The stream the player was last given. */
    private static String playing(TvGuideActivity guide) throws Exception {
        return player(guide).getMedia().getUri().toString();
    }

    /**
     * Builds the URL with the same client and the demo/demo123 credentials, so it can be compared
     * as a string with the player's media URI.
     */
    private static String stream(int streamId) {
        return MyApp.instance.getIptvclient().buildLiveStreamURL("demo", "demo123", streamId + "", "ts");
    }

    /**
     * Child 1 of the EPG view is the channel rows; child 0 is the time header used in the scroll
     * check.
     */
    private static RecyclerView rows(TvGuideActivity guide) {
        return (RecyclerView) guide.mBinding.viewMain.epg.getChildAt(1);
    }

    /** The channel names of the guide's laid-out rows, top down. */
    private static List<String> channels(TvGuideActivity guide) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(guide).getChildCount(); i++)
            names.add(((TextView) rows(guide).getChildAt(i).findViewById(R.id.txt_channel)).getText().toString());
        return names;
    }

    /**
     * The row index counts laid-out children, not adapter positions.
     */
    private static RecyclerView programmes(TvGuideActivity guide, int row) {
        return rows(guide).getChildAt(row).findViewById(R.id.recycler_view);
    }

    private static String shown(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void guideLoadsAndPlaysFirstChannelWithItsCurrentProgramme() throws Exception {
        // Taken before opening, so the header may show the half hour of either this moment or the
        // later one if a boundary passes in between.
        long opened = System.currentTimeMillis();
        TvGuideActivity guide = openGuide();
        assertFalse(guide.pd.isShowing());
        assertTrue(MyApp.instance.isTodayLoadTvGuideStreaming);
        // The XMLTV guide is in the store for every channel, times parsed
        String[] epgIds = {"worldnews24.demo", "businesstoday.demo", "weathernow.demo", "citylocal.demo", "sportone.demo",
                "sporttwo.demo", "movieclassics.demo", "kidsfun.demo", "musichits.demo", "docplanet.demo", "latenight1.demo", "latenight2.demo"};
        for (String epgId : epgIds) {
            List<TvGuideEPGEventModel> events = MyApp.instance.realm.where(TvGuideEPGEventModel.class).equalTo("channel_id", epgId).findAll();
            // More than 24 events per channel, and the first event's s_timestamp equals its start,
            // which shows the times were parsed.
            assertTrue(epgId, events.size() > 24 && events.get(0).getS_timestamp() == events.get(0).getStart());
        }

        // One row per channel in the panel's order, each with its programmes back to back
        assertEquals(12, rows(guide).getAdapter().getItemCount());
        assertEquals(Arrays.asList("World News 24", "Business Today", "Weather Now"), channels(guide).subList(0, 3));
        List<String> row = texts(rows(guide).getChildAt(0));
        // The texts at index 2, 4, 6 and so on are read as "start - end". Each end must equal the
        // next start, so the row has no gaps.
        for (int i = 2; i + 2 < row.size(); i += 2)
            assertEquals(row.toString(), row.get(i).split(" - ")[1], row.get(i + 2).split(" - ")[0]);
        // The guide opens at the current half hour: every row shows the programme on air first
        String header = texts(guide.mBinding.viewMain.epg.getChildAt(0)).get(0);
        List<String> halfHours = new ArrayList<>();
        for (long time : new long[]{opened, System.currentTimeMillis()})
            halfHours.add(new SimpleDateFormat("hh:mm a").format(time - time % (30 * 60000)));
        assertTrue(header, halfHours.contains(header));
        // The first programme of each laid-out row must have the on-air background colour.
        int onAir = guide.getResources().getColor(R.color.epg_event_layout_background_current);
        for (int i = 0; i < rows(guide).getChildCount(); i++)
            assertEquals(onAir, ((ColorDrawable) programmes(guide, i).getChildAt(0).findViewById(R.id.view_program).getBackground()).getColor());

        // The first channel plays, described by the programme on air now
        assertEquals(stream(101), playing(guide));
        assertEquals("World News 24", shown(guide.mBinding.viewMain.lblTitle));
        String time = shown(guide.mBinding.viewMain.txtDateTime);
        TvGuideEPGEventModel live = null;
        for (TvGuideEPGEventModel e : MyApp.instance.realm.where(TvGuideEPGEventModel.class).equalTo("channel_id", "worldnews24.demo").findAll()) {
            // Finds the stored event whose start and end, formatted as on screen, match the shown
            // time text.
            if (time.equals(Constants.detailPageTimeFormat.format(e.getStartTime()) + " - " + Constants.clockFormat.format(e.getEndTime())))
                live = e;
        }
        // The event shown started no later than now and ends no earlier than the moment the guide
        // was opened, so it was on air.
        assertTrue(time, live != null && live.getStart() <= System.currentTimeMillis() && live.getEnd() >= opened);
        assertEquals(live.getTitle(), shown(guide.mBinding.viewMain.txtProgram));
        assertEquals(live.getDec(), shown(guide.mBinding.viewMain.txtDesc));
    }

    @Test
    public void dpadAndClicksPlayChannelsFullScreenSwitchesAndPauses() throws Exception {
        TvGuideActivity guide = openGuide();
        // Down to an adult channel: centre asks the PIN first
        for (int i = 0; i < 10; i++)
            press(guide, KeyEvent.KEYCODE_DPAD_DOWN);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        PasswordAlert alert = (PasswordAlert) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(stream(101), playing(guide));
        ((EditText) alert.findViewById(R.id.txt_password)).setText("0000");
        click(alert.findViewById(R.id.btn_ok));
        assertEquals(stream(111), playing(guide));
        assertEquals("Late Night One", shown(guide.mBinding.viewMain.lblTitle));

        // Back up to the second channel
        for (int i = 0; i < 9; i++)
            press(guide, KeyEvent.KEYCODE_DPAD_UP);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(stream(102), playing(guide));
        assertTrue(Arrays.asList("Market Open", "Company Talk", "Market Close").contains(shown(guide.mBinding.viewMain.txtProgram)));

        // A row scrolled sideways moves the time header and the other rows along by as much
        RecyclerView header = (RecyclerView) guide.mBinding.viewMain.epg.getChildAt(0);
        View mark = programmes(guide, 1).getChildAt(1);
        int before = header.computeHorizontalScrollOffset(), left = mark.getLeft();
        // Scrolling row 0 by 100 pixels must add 100 to the header's offset and move a programme
        // of row 1 left by 100.
        programmes(guide, 0).scrollBy(100, 0);
        assertEquals(before + 100, header.computeHorizontalScrollOffset());
        assertEquals(left - 100, mark.getLeft());

        // A programme of the third row plays its channel; its channel cell again: full screen
        RecyclerView third = rows(guide).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycler_view);
        // Clicking the second laid-out programme of adapter row 2 plays that row's channel, stream
        // 103.
        click(third.getChildAt(1));
        assertEquals(stream(103), playing(guide));
        // Clicking the channel cell of the channel already playing hides the title area, which is
        // full screen.
        click(rows(guide).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_channel));
        assertEquals(stream(103), playing(guide));
        assertEquals(View.GONE, guide.mBinding.viewMain.viewTitle.getVisibility());

        // Full screen: right / left switch channel, centre pauses and plays
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(stream(104), playing(guide));
        press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(stream(102), playing(guide));
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player(guide).isPlaying());
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player(guide).isPlaying());
        assertEquals(View.GONE, guide.mBinding.viewMain.viewTitle.getVisibility());
        // Two presses right go from 102 to 104, which is why the title after Back names City
        // Local.
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);

        // Back leaves full screen, describing the channel now playing
        press(guide, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, guide.mBinding.viewMain.viewTitle.getVisibility());
        assertEquals(stream(104), playing(guide));
        assertEquals("City Local", shown(guide.mBinding.viewMain.lblTitle));
        assertTrue(Arrays.asList("City Tonight", "Local Heroes", "Traffic and Travel").contains(shown(guide.mBinding.viewMain.txtProgram)));
    }

    /**
     * Starring, category choice through the menu opened by Back, the PIN on the adult category,
     * and closing with a second Back.
     */
    @Test
    public void backOpensCategoriesStarMarksFavouritesAndBackAgainCloses() throws Exception {
        // Hides category 2 before the guide opens, so it has no row in the menu checked below.
        MyApp.instance.pref.saveHideLiveTv(Collections.singletonList("2"));
        TvGuideActivity guide = openGuide();

        // The star toggles the channel on screen
        click(guide.mBinding.viewMain.imgStar);
        click(rows(guide).getChildAt(2).findViewById(R.id.view_channel));
        click(guide.mBinding.viewMain.imgStar);
        click(guide.mBinding.viewMain.imgStar);
        click(guide.mBinding.viewMain.imgStar);
        assertEquals(Arrays.asList("101", "103"), MyApp.instance.pref.getFavLiveTv());
        assertTrue(MyApp.instance.realm.where(com.drabedex.legacystb.models.EPGChannel.class).equalTo("streamId", 103).findFirst().isFav());

        // Back: the visible categories
        press(guide, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, guide.mBinding.viewMenu.getVisibility());
        assertEquals(Arrays.asList("TV Guide", "All", "Favourite", "News", "Adult Channels"), texts(guide.mBinding.viewMenu));
        RecyclerView menu = guide.mBinding.menuRecyclerview;

        // Menu child 1 is Favourite, because TV Guide is the title and not a row. It shows the two
        // starred channels, 101 and 103.
        click(menu.getChildAt(1));
        assertEquals(View.GONE, guide.mBinding.viewMenu.getVisibility());
        assertEquals(Arrays.asList("World News 24", "Weather Now"), channels(guide));

        press(guide, KeyEvent.KEYCODE_BACK);
        // Child 2 is News, with four channels. Choosing it does not change the stream playing,
        // still 101.
        click(menu.getChildAt(2));
        assertEquals(Arrays.asList("World News 24", "Business Today", "Weather Now", "City Local"), channels(guide));
        assertEquals(stream(101), playing(guide));

        // An adult name asks the PIN before showing its channels
        press(guide, KeyEvent.KEYCODE_BACK);
        // Child 3 is Adult Channels. The PIN is asked first, and the rows stay at News's four
        // until 0000 is given.
        click(menu.getChildAt(3));
        PasswordAlert alert = (PasswordAlert) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(4, rows(guide).getAdapter().getItemCount());
        ((EditText) alert.findViewById(R.id.txt_password)).setText("0000");
        click(alert.findViewById(R.id.btn_ok));
        assertEquals(Arrays.asList("Late Night One", "Late Night Two"), channels(guide));
        assertEquals(stream(111), playing(guide));

        // Back with the menu open closes the screen
        press(guide, KeyEvent.KEYCODE_BACK);
        assertFalse(guide.isFinishing());
        press(guide, KeyEvent.KEYCODE_BACK);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void emptyOrFailedGuideDownloadClosesDialogAndKeepsStore() throws Exception {
        // One full open fills the store, which serves as the reference for both failed loads
        // below.
        openGuide().finish();
        List<TvGuideEPGEventModel> stored = MyApp.instance.realm.where(TvGuideEPGEventModel.class).findAll();
        // A later day: the guide is fetched again, from a panel that answers nothing
        MyApp.instance.isTodayLoadTvGuideStreaming = false;
        AtomicInteger asked = new AtomicInteger();
        HttpServer empty = HttpServer.create(new InetSocketAddress(0), 0);
        empty.createContext("/", ex -> {
            asked.incrementAndGet();
            // Status 200 with length -1 means an answer with no body, so the guide download is
            // empty.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        MyApp.instance.getIptvclient().setUrl("http://localhost:" + empty.getAddress().getPort());
        // On pass 0 the server answers empty and counts one request. On pass 1 it is stopped, the
        // request fails and the count stays the same.
        for (int i = 0; i < 2; i++) {
            if (i == 1)
                empty.stop(0);
            int before = asked.get();
            TvGuideActivity guide = Robolectric.buildActivity(TvGuideActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TvGuideActivity.class)).setup().get();
            waitFor("dialog closed", () -> !guide.pd.isShowing());
            // The loading dialog must be the latest dialog, so neither failure opened another one.
            assertEquals(guide.pd, ShadowDialog.getLatestDialog());
            assertEquals(i == 0 ? before + 1 : before, asked.get());
            assertFalse(MyApp.instance.isTodayLoadTvGuideStreaming);
            // Neither failure may change the stored events.
            assertEquals(stored, MyApp.instance.realm.where(TvGuideEPGEventModel.class).findAll());
        }
    }

    @Test
    public void playersLeftBehindAreReleasedWithTheirProgressTask() throws Exception {
        TvGuideActivity guide = openGuide();
        // The progress task is private; it is read by reflection so its callbacks can be looked up
        // on mHandler.
        Field field = TvGuideActivity.class.getDeclaredField("mUpdateTimeTask");
        field.setAccessible(true);
        Runnable progress = (Runnable) field.get(guide);
        MediaPlayer first = player(guide);
        // Switching channel must release the player the first channel used.
        click(rows(guide).getChildAt(2).findViewById(R.id.view_channel));
        assertEquals(stream(103), playing(guide));
        assertTrue(first.isReleased());

        // Paused, the player and its progress task go; resumed, both come back
        MediaPlayer third = player(guide);
        // Pause releases the current player and removes the progress task; resume plays the same
        // stream with a new player and posts the task again.
        screen.pause();
        assertTrue(third.isReleased());
        assertFalse(guide.mHandler.hasCallbacks(progress));
        screen.resume();
        assertEquals(stream(103), playing(guide));
        assertTrue(guide.mHandler.hasCallbacks(progress));

        // Left: nothing keeps running
        screen.pause().stop().destroy();
        assertFalse(guide.mHandler.hasCallbacks(progress));
    }

    @Test
    public void adultFavouritesAskThePasswordAndTheStarWaitsForAChannel() throws Exception {
        TvGuideActivity guide = openGuide();
        // An empty Favourite list plays nothing, so the star has no channel to mark
        TvGuideActivity empty = Robolectric.buildActivity(TvGuideActivity.class, new Intent(guide, TvGuideActivity.class)
                .putExtra("cat_id", Constants.CATEGORY_FAVOURITE_ID + "")).setup().get();
        click(empty.mBinding.viewMain.imgStar);
        assertTrue(MyApp.instance.pref.getFavLiveTv().isEmpty());

        // The adult channel, starred once its password is given, then another channel
        for (int i = 0; i < 10; i++)
            press(guide, KeyEvent.KEYCODE_DPAD_DOWN);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        PasswordAlert alert = (PasswordAlert) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.txt_password)).setText("0000");
        click(alert.findViewById(R.id.btn_ok));
        // After the PIN, the star stores the adult channel, 111, as the only favourite.
        click(guide.mBinding.viewMain.imgStar);
        assertEquals(Collections.singletonList("111"), MyApp.instance.pref.getFavLiveTv());
        for (int i = 0; i < 9; i++)
            press(guide, KeyEvent.KEYCODE_DPAD_UP);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(stream(102), playing(guide));

        // In Favourite it does not play by itself, and chosen it asks the password first
        press(guide, KeyEvent.KEYCODE_BACK);
        // Favourite now lists only Late Night One. Opening it does not start playback, so 102
        // keeps playing.
        click(guide.mBinding.menuRecyclerview.getChildAt(1));
        assertEquals(Collections.singletonList("Late Night One"), channels(guide));
        assertEquals(stream(102), playing(guide));
        // Choosing the adult favourite shows a new PIN dialog, and 102 plays until 0000 is
        // entered.
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        PasswordAlert again = (PasswordAlert) ShadowDialog.getLatestDialog();
        assertTrue(again != alert && again.isShowing());
        assertEquals(stream(102), playing(guide));
        ((EditText) again.findViewById(R.id.txt_password)).setText("0000");
        click(again.findViewById(R.id.btn_ok));
        assertEquals(stream(111), playing(guide));
    }

    @Test
    public void eventsKeepTheirTimesAndAreFoundByIndex() {
        // The constructor's first two values are the start and end in milliseconds, kept as given.
        TvGuideEPGEventModel event = new TvGuideEPGEventModel(1000L, 2000L, "News", "Today");
        assertEquals(1000L, event.getStart());
        assertEquals(2000L, event.getEnd());

        EPGChannel channel = new EPGChannel();
        channel.setEpgChannelId("one.demo");
        // Inserted later-first, 10:00 then 09:00. getEvent(0, 1) still returns the 10:00 event, so
        // events are indexed by start time, with 09:00 at 0 and 10:00 at 1, not by insertion
        // order.
        for (String start : new String[]{"20260101100000 +0000", "20260101090000 +0000"}) {
            TvGuideEPGEventModel stored = new TvGuideEPGEventModel();
            stored.setChannel_id("one.demo");
            stored.setStart_timestamp(start);
            MyApp.instance.realm.insertOrUpdate(stored);
        }
        assertEquals("20260101100000 +0000", new EPGDataImpl(Collections.singletonList(channel)).getEvent(0, 1).getStart_timestamp());
    }
}
