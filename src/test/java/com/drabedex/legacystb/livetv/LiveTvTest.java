/*
 * Drives the live TV screen under Robolectric: log in, open home, click a category, then check the
 * channel list, delayed short EPG loading, playback addresses, PIN prompts for adult channels,
 * favourites, search, the menu, audio delay, track dialogs, aspect ratio cycling, D-pad zapping,
 * catch-up, pause and resume. Helpers lay recycler lists out at a fixed size to read their rows,
 * read the screen's private player by reflection, and send key down and up pairs before draining
 * the main looper. The fake player's static track lists are shared by all tests, so they are
 * emptied after each one.
 */
package com.drabedex.legacystb.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.catchup.CatchupActivity;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.models.EPGEvent;
import com.drabedex.legacystb.setting.MenuHomeAlert;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SearchAlert;
import com.drabedex.legacystb.utils.OSDDlg;
import com.drabedex.legacystb.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveTvTest extends AppTest {

    /**
     * Kept so visit can click another category later in the same test without logging in again.
     */
    private HomeActivityNew home;
    /**
     * Kept so a test can pause and resume the live screen it opened.
     */
    private ActivityController<LiveTvActivity> controller;

    /**
     * The static track lists would otherwise carry one test's tracks into the next.
     */
    @After
    public void clearTracks() {
        MediaPlayer.testAudioTracks.clear();
        MediaPlayer.testSpuTracks.clear();
    }

    /** Logs in and opens home, then opens the live category with this name. */
    private LiveTvActivity open(String category) {
        // Home is started with the intent login() returns.
        home = Robolectric.buildActivity(HomeActivityNew.class, login()).setup().get();
        return visit(category);
    }

    /** Clicks the live category on home and opens the screen it starts. */
    private LiveTvActivity visit(String category) {
        RecyclerView categories = home.findViewById(R.id.menu_recyclerview);
        // row() would fail while the category list is still empty, so it waits for at least one
        // item.
        waitFor("categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        row(categories, category).performClick();
        // The live screen is built from the intent home started on the click, so it receives the
        // same extras.
        LiveTvActivity live = (controller = Robolectric.buildActivity(LiveTvActivity.class, nextStarted(home)).setup()).get();
        RecyclerView channels = live.findViewById(R.id.menu_recyclerview);
        // Only the adapter is awaited, not items, because a category may list nothing, as the
        // emptied Favourite category does.
        waitFor("channels", () -> channels.getAdapter() != null);
        return live;
    }

    private static List<View> rows(RecyclerView list) {
        // Draining the looper first applies pending adapter updates before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 900 by 3000 layout makes the list bind its children; only rows that fit in 3000
        // px are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static View row(RecyclerView list, String text) {
        for (View v : rows(list)) {
            if (texts(v).contains(text)) {
                return v;
            }
        }
        // The failure names every row's texts so a missing channel is easy to spot.
        throw new AssertionError(text + " not in " + names(list));
    }

    /** Each row's texts joined, e.g. "2 Business Today". */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View v : rows(list)) {
            out.add(String.join(" ", texts(v)));
        }
        return out;
    }

    private static RecyclerView channels(LiveTvActivity live) {
        return live.findViewById(R.id.menu_recyclerview);
    }

    private static MediaPlayer player(LiveTvActivity live) throws Exception {
        // Reads the private field by name; renaming it in the screen breaks every test that checks
        // playback.
        Field f = LiveTvActivity.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(live);
    }

    private static String playing(LiveTvActivity live) throws Exception {
        MediaPlayer p = player(live);
        // Null means no player exists, which tests read as nothing playing.
        return p == null ? null : p.getMedia().getUri().toString();
    }

    private static String url(String streamId) {
        // Expected stream address for a stream id, with the ts extension.
        return MyApp.instance.getIptvclient().buildLiveStreamURL("demo", "demo123", streamId, "ts");
    }

    private static void key(LiveTvActivity live, int code) {
        // Both down and up are sent so handlers on either action fire; idling then runs anything
        // they posted.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object from, int id) {
        // Accepts either a dialog or the live screen, so dialog and screen labels are read the
        // same way.
        View v = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((LiveTvActivity) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void categoryListsChannelsFocusLoadsEpgClickPlaysAndFullScreen() throws Exception {
        LiveTvActivity live = open("News");
        // Rows show channel number then name, in list order.
        assertEquals(Arrays.asList("1 World News 24", "2 Business Today", "3 Weather Now", "4 City Local"), names(channels(live)));

        row(channels(live), "Business Today").requestFocus();
        assertEquals("Business Today", text(live, R.id.lbl_title));
        RecyclerView programs = live.findViewById(R.id.programs_recyclerview);
        // After 1990 ms of focus no short EPG has loaded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertEquals(0, programs.getAdapter().getItemCount());
        // 20 ms more, 2010 in all, passes the load's delay, so the four programs then arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        waitFor("short EPG", () -> programs.getAdapter().getItemCount() == 4);
        for (String shown : names(programs)) {
            // Each row reads start and end time then a program title, for example "09:00 - 10:00
            // Market Open".
            assertTrue(shown, shown.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d (Market Open|Company Talk|Market Close)"));
        }

        // Each short-EPG load that lands refills the list
        int[] refills = {0};
        // onChanged counts every full refill of the programs list.
        programs.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refills[0]++;
            }
        });
        // The first click on a channel plays it; stream 102 belongs to Business Today.
        row(channels(live), "Business Today").performClick();
        assertEquals(url("102"), playing(live));
        List<EPGEvent> events = live.epgEvents;
        // Program descriptions are kept Base64 encoded and are decoded as UTF-8 to compare with
        // the shown text.
        String description = new String(Base64.decode(events.get(0).getDec(), Base64.DEFAULT), "UTF-8");
        assertEquals("Business Today", text(live, R.id.txt_title));
        assertEquals(description, text(live, R.id.txt_dec));
        // Which description shows depends on the current program, so any of three openings is
        // accepted.
        assertTrue(description, description.startsWith("Stocks") || description.startsWith("Interviews") || description.startsWith("How the"));

        // Clicking the channel already playing switches to full screen and hides the EPG times.
        row(channels(live), "Business Today").performClick();
        assertTrue(live.isFullScreen);
        assertEquals(View.GONE, live.findViewById(R.id.view_epg_times).getVisibility());
        // Back in full screen leaves full screen instead of closing the screen.
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(live.isFullScreen);
        assertFalse(live.isFinishing());
        // the playing channel keeps the focus, the header and the short EPG
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2010));
        assertTrue(row(channels(live), "Business Today").hasFocus());
        assertEquals("Business Today", text(live, R.id.lbl_title));
        assertTrue(names(programs).get(0).matches(".*(Market Open|Company Talk|Market Close)"));
        // the click's load and the one the focus has just started land before the next click
        waitFor("Business Today's loads", () -> refills[0] == 2);

        // clicked while the guide shown is another channel's: its own description follows
        row(channels(live), "World News 24").performClick();
        assertEquals(url("101"), playing(live));
        assertEquals("World News 24", text(live, R.id.txt_title));
        // The other channel's description loads later, so it is awaited rather than read at once.
        waitFor("description", () -> text(live, R.id.txt_dec).matches("(The main|In-depth|A look back).*"));
        key(live, KeyEvent.KEYCODE_BACK);
        // Back outside full screen closes the screen.
        assertTrue(live.isFinishing());
    }

    @Test
    public void adultChannelInAllAsksPinAndWrongPinDoesNotPlay() throws Exception {
        LiveTvActivity live = open("All");
        // The All category lists 12 channels.
        assertEquals(12, names(channels(live)).size());

        // An adult channel opens the PIN dialog and plays nothing until the PIN is accepted.
        row(channels(live), "Late Night One").performClick();
        PasswordAlert pin = (PasswordAlert) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        assertNull(playing(live));
        ((EditText) pin.findViewById(R.id.txt_password)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        // A wrong PIN leaves the dialog open and still plays nothing.
        assertTrue(pin.isShowing());
        assertNull(playing(live));
        ((EditText) pin.findViewById(R.id.txt_password)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        // The PIN 0000 closes the dialog and starts stream 111.
        assertFalse(pin.isShowing());
        assertEquals(url("111"), playing(live));

        row(channels(live), "Sport One").performClick();
        // An ordinary channel plays at once with no prompt.
        assertEquals(url("105"), playing(live));
    }

    @Test
    public void starSavesFavouriteAndUnstarOnLaterVisitRemovesIt() throws Exception {
        LiveTvActivity live = open("News");
        row(channels(live), "World News 24").performClick();
        live.findViewById(R.id.img_star).performClick();
        // The star saves the playing channel's stream id.
        assertEquals(Arrays.asList("101"), MyApp.instance.pref.getFavLiveTv());

        // The Favourite category is opened from the same home screen.
        LiveTvActivity favourites = visit("Favourite");
        assertEquals(Arrays.asList("1 World News 24"), names(channels(favourites)));
        row(channels(favourites), "World News 24").performClick();
        favourites.findViewById(R.id.img_star).performClick();
        // Unstarring from the Favourite list removes the id again.
        assertEquals(new ArrayList<String>(), MyApp.instance.pref.getFavLiveTv());

        // a restart loads the channels again and marks the saved favourites
        MyApp.instance.isTodayLoadLiveStreaming = false;
        // Even when the channels are reloaded, the removed channel does not come back.
        assertEquals(new ArrayList<String>(), names(channels(visit("Favourite"))));
    }

    @Test
    public void searchListsMatchesClickPlaysNoMatchIsEmpty() throws Exception {
        LiveTvActivity live = open("News");
        live.findViewById(R.id.img_search).performClick();
        SearchAlert search = (SearchAlert) ShadowDialog.getLatestDialog();
        EditText field = search.findViewById(R.id.txt_search);
        field.requestFocus();
        // Matching ignores case: "SPORT" finds both sport channels, numbered 5 and 6.
        field.setText("SPORT");
        RecyclerView found = search.findViewById(R.id.recycler_search);
        assertEquals(Arrays.asList("5 Sport One", "6 Sport Two"), names(found));
        // The field keeps focus while the results update.
        assertTrue(field.hasFocus());
        row(found, "Sport Two").performClick();
        // Clicking a result closes the search and plays stream 106.
        assertFalse(search.isShowing());
        assertEquals(url("106"), playing(live));

        live.findViewById(R.id.img_search).performClick();
        search = (SearchAlert) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_search)).setText("Late Night One");
        row(search.findViewById(R.id.recycler_search), "Late Night One").performClick();
        // An adult result does not switch playback before its PIN, so 106 keeps playing.
        assertEquals(url("106"), playing(live));
        PasswordAlert pin = (PasswordAlert) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_password)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals(url("111"), playing(live));

        live.findViewById(R.id.img_search).performClick();
        search = (SearchAlert) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_search)).setText("nothing like it");
        // A query with no match leaves the results empty.
        assertEquals(0, names(search.findViewById(R.id.recycler_search)).size());
    }

    @Test
    public void menuKeyRowsAndAudioDelay() throws Exception {
        LiveTvActivity live = open("News");
        row(channels(live), "Weather Now").performClick();
        key(live, KeyEvent.KEYCODE_MENU);
        MenuHomeAlert menu = (MenuHomeAlert) ShadowDialog.getLatestDialog();
        RecyclerView rows = menu.findViewById(R.id.recycler_menu);
        String add = live.getString(R.string.add_favourite), remove = live.getString(R.string.remove_favourite);
        // The fourth row toggles between add and remove for the playing channel, stream 103.
        assertEquals(Arrays.asList("Search", "Full Screen", "Audio Delay", add), names(rows));
        row(rows, add).performClick();
        assertEquals(Arrays.asList("Search", "Full Screen", "Audio Delay", remove), names(rows));
        assertEquals(Arrays.asList("103"), MyApp.instance.pref.getFavLiveTv());
        row(rows, remove).performClick();
        // Removing turns the row back into add.
        assertEquals(add, names(rows).get(3));
        assertEquals(new ArrayList<String>(), MyApp.instance.pref.getFavLiveTv());

        row(rows, "Full Screen").performClick();
        assertFalse(menu.isShowing());
        assertTrue(live.isFullScreen);
        key(live, KeyEvent.KEYCODE_MENU);
        menu = (MenuHomeAlert) ShadowDialog.getLatestDialog();
        // In full screen the second row reads "Exit Full Screen".
        assertEquals("Exit Full Screen", names(menu.findViewById(R.id.recycler_menu)).get(1));
        row(menu.findViewById(R.id.recycler_menu), "Search").performClick();
        // The Search row opens the search dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchAlert);
        ShadowDialog.getLatestDialog().dismiss();

        key(live, KeyEvent.KEYCODE_MENU);
        menu = (MenuHomeAlert) ShadowDialog.getLatestDialog();
        row(menu.findViewById(R.id.recycler_menu), "Audio Delay").performClick();
        OSDDlg delay = (OSDDlg) ShadowDialog.getLatestDialog();
        // The delay starts at 0 ms.
        assertEquals("0 ms", text(delay, R.id.txt_delay));
        delay.findViewById(R.id.btn_plus).performClick();
        delay.findViewById(R.id.btn_plus).performClick();
        delay.findViewById(R.id.btn_plus).performClick();
        delay.findViewById(R.id.btn_minus).performClick();
        // Three plus presses and one minus leave two steps, 100 ms, which the player holds as
        // 100000.
        assertEquals(100000, player(live).getAudioDelay());
        delay.dismiss();
        live.findViewById(R.id.img_audio_delay).performClick();
        // The toolbar button reopens the dialog with the delay already set.
        assertEquals("100 ms", text(ShadowDialog.getLatestDialog(), R.id.txt_delay));
    }

    @Test
    public void trackButtonsAspectCycleDpadChannelsAndCatchup() throws Exception {
        LiveTvActivity live = open("News");
        row(channels(live), "City Local").performClick();
        // Idling lets the screen's posted playback updates run before the controls are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Tapping the video shows the controller bar.
        live.findViewById(R.id.surface_view).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.view_controller).getVisibility());
        live.findViewById(R.id.btn_audio).performClick();
        // With no tracks yet the buttons only show a toast.
        assertEquals("No audio tracks or not loading yet", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btn_subtitle).performClick();
        assertEquals("No subtitle or not loading yet", ShadowToast.getTextOfLatestToast());

        // Fake tracks: audio ids 1 and 7, subtitle id 3.
        MediaPlayer.testAudioTracks.addAll(Arrays.asList(new MediaPlayer.TrackDescription(1, "English"), new MediaPlayer.TrackDescription(7, "French")));
        MediaPlayer.testSpuTracks.add(new MediaPlayer.TrackDescription(3, "German"));
        // Idling again lets the screen pick up the new tracks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        live.findViewById(R.id.btn_audio).performClick();
        AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, audio.getListView().getAdapter().getCount());
        assertEquals("French", audio.getListView().getAdapter().getItem(1));
        shadowOf(audio.getListView()).performItemClick(1);
        audio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen track is set by its id, 7, not by its list position, 1.
        assertEquals(7, player(live).getAudioTrack());
        live.findViewById(R.id.btn_subtitle).performClick();
        AlertDialog subtitles = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("German", subtitles.getListView().getAdapter().getItem(0));
        // OK without a choice selects the first subtitle, German with id 3.
        subtitles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player(live).getSpuTrack());

        List<String> aspects = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            live.findViewById(R.id.btn_resolution).performClick();
            aspects.add(player(live).getAspectRatio());
        }
        String screen = MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT;
        // Each press moves to the next of three ratios and wraps back to 4:3 on the fourth.
        assertEquals(Arrays.asList("4:3", screen, "16:9", "4:3"), aspects);

        row(channels(live), "City Local").performClick();
        assertTrue(live.isFullScreen);
        // City Local is the last of four channels, so right keeps 104; left steps down to 101 and
        // stays there, so neither end wraps round.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(url("104"), playing(live));
        for (String id : new String[]{"103", "102", "101", "101"}) {
            key(live, KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(url(id), playing(live));
        }
        assertTrue(live.isFullScreen);

        key(live, KeyEvent.KEYCODE_BACK);
        live.findViewById(R.id.view_btn_catchup).performClick();
        Intent catchup = shadowOf(live).getNextStartedActivity();
        assertEquals(CatchupActivity.class.getName(), catchup.getComponent().getClassName());
        // The catch-up button starts the catch-up screen with category id "1".
        assertEquals("1", catchup.getStringExtra("categoryId"));
    }

    @Test
    public void progressBarTimes() throws Exception {
        assertEquals("00:00", Utils.milliSecondsToTimer(0));
        // Leftover milliseconds are dropped: 65999 ms shows as 01:05.
        assertEquals("01:05", Utils.milliSecondsToTimer(65999));
        // Hours appear only when non-zero: 3723000 ms is 1:02:03.
        assertEquals("1:02:03", Utils.milliSecondsToTimer(3723000));
        assertEquals(25, Utils.getProgressPercentage(30000, 120000));
        // A zero duration gives 0 percent.
        assertEquals(0, Utils.getProgressPercentage(5000, 0));
        assertEquals(30000, Utils.progressToTimer(25, 120000));
        // 75 percent of 7200000 ms is 5400000 ms.
        assertEquals(5400000, Utils.progressToTimer(75, 7200000));

        LiveTvActivity live = open("News");
        row(channels(live), "World News 24").performClick();
        player(live).setTime(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After idling, the start label shows the player time, 65000 ms as 01:05.
        assertEquals("01:05", text(live, R.id.lbl_start_time));
        // The end label stays at 00:00 for this live stream.
        assertEquals("00:00", text(live, R.id.lbl_end_time));
    }

    @Test
    public void fullScreenStepToAdultChannelAsksPin() throws Exception {
        LiveTvActivity live = open("All");
        row(channels(live), "Documentary Planet").performClick();
        // The first click plays, the second goes full screen.
        row(channels(live), "Documentary Planet").performClick();
        assertTrue(live.isFullScreen);
        // Right moves to the adult channel, so the PIN dialog opens while stream 110 keeps
        // playing.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(url("110"), playing(live));
        PasswordAlert pin = (PasswordAlert) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.txt_password)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        // Only the correct PIN switches to stream 111.
        assertEquals(url("111"), playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left returns to the previous channel with no prompt.
        assertEquals(url("110"), playing(live));
    }

    @Test
    public void pauseReleasesThePlayerAndResumePlaysAgain() throws Exception {
        LiveTvActivity live = open("News");
        row(channels(live), "Weather Now").performClick();
        controller.pause();
        // Pausing the screen releases the player.
        assertNull(player(live));
        controller.resume();
        // Resuming plays the last channel again.
        assertEquals(url("103"), playing(live));
    }

    @Test
    public void trackListsFollowTheChannelPlayed() throws Exception {
        LiveTvActivity live = open("News");
        // Tracks are set before the first channel starts.
        MediaPlayer.testAudioTracks.addAll(Arrays.asList(new MediaPlayer.TrackDescription(1, "English"), new MediaPlayer.TrackDescription(7, "French")));
        row(channels(live), "World News 24").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        live.findViewById(R.id.btn_audio).performClick();
        AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(audio.getListView()).performItemClick(1);
        audio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MediaPlayer.testAudioTracks.clear();
        MediaPlayer.testAudioTracks.add(new MediaPlayer.TrackDescription(4, "Spanish"));
        row(channels(live), "Business Today").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        live.findViewById(R.id.btn_audio).performClick();
        audio = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists only the new channel's track, not the ones offered before.
        assertEquals(1, audio.getListView().getAdapter().getCount());
        assertEquals("Spanish", audio.getListView().getAdapter().getItem(0));
        audio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier French choice does not carry over; OK selects Spanish, id 4.
        assertEquals(4, player(live).getAudioTrack());
    }

    @Test
    public void ratioButtonBeforeAnyChannelIsPlayed() throws Exception {
        LiveTvActivity live = open("News");
        live.findViewById(R.id.btn_resolution).performClick();
        // Pressing the ratio button with nothing played creates no player.
        assertNull(player(live));
    }
}
