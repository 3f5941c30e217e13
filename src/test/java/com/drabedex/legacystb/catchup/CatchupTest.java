/*
 * End-to-end Robolectric tests of catch-up. They cover the path from the home screen through live
 * TV to the archive grid and a channel's detail screen, and HomeActivity's Catch Up menu. Each
 * next screen is built by hand from the recorded intent. Assertions read the visible texts,
 * compare the timeshift URL the player was given with one built by url(), and reach the player
 * through reflection. Tests edit or stop the panel to force empty and failed answers. Static state
 * set in a test (offset, chosen channel, test track lists) is reset in finally blocks. Expected
 * dates come from the local date, so they hold on any day.
 */
package com.drabedex.legacystb.catchup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivity;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.livetv.LiveTvActivity;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CatchupTest extends AppTest {

    @Test
    public void catchUpButtonShowsArchiveChannelsAndPlaysAPastProgramme() throws Exception {
        // login() returns the intent of the screen that follows a successful login, and the home
        // screen is built from it.
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, login()).setup().get();
        RecyclerView categories = home.findViewById(R.id.menu_recyclerview);
        // Categories arrive from the panel on a background thread, so the test polls until the
        // News row is laid out.
        waitFor("live categories", () -> row(categories, "News") != null);
        row(categories, "News").performClick();
        // nextStarted returns the intent live TV was opened with. The activity is built manually
        // because Robolectric only records the start.
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, nextStarted(home)).setup().get();
        waitFor("channels", () -> texts(live).contains("Weather Now"));
        live.findViewById(R.id.view_btn_catchup).performClick();

        CatchupActivity catchup = Robolectric.buildActivity(CatchupActivity.class, nextStarted(live)).setup().get();
        RecyclerView grid = catchup.findViewById(R.id.recyclerview);
        waitFor("grid", () -> grid.getChildCount() > 0);
        // News has four channels; two have an archive (tv_archive 1).
        assertEquals(asList("World News 24", "Business Today"), texts(grid));
        // The archive grid is laid out five channels across.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String clock = text(catchup, R.id.lbl_current_time);
        // The clock label starts with H:MM or HH:MM, and anything may follow.
        assertTrue(clock, clock.matches("\\d{1,2}:\\d\\d.*"));
        row(grid, "World News 24").performClick();

        CatchupDetail detail = Robolectric.buildActivity(CatchupDetail.class, nextStarted(catchup)).setup().get();
        RecyclerView days = detail.findViewById(R.id.date_recycler_view);
        RecyclerView programmes = detail.findViewById(R.id.epg_recyclerview);
        waitFor("days", () -> days.getChildCount() > 0);
        assertEquals("World News 24", text(detail, R.id.lbl_title));
        waitFor("logo", () -> ((ImageView) detail.findViewById(R.id.img_channel)).getDrawable() != null);
        // The panel lays the schedule from three days back; every day with a past programme is a tab.
        assertEquals(asList(day(3), day(2), day(1), day(0)), texts(days));
        // Programme rows show the start time and then the title, so the first six texts are the
        // first three half-hour programmes of the first day tab.
        assertEquals(asList("00:00", "World Headlines", "00:30", "Global Report", "01:00", "News Review"),
                texts(programmes).subList(0, 6));
        // Focusing a programme fills the title area with its title, its start in
        // detailPageTimeFormat followed by the end time, and its description.
        programmes.getChildAt(2).requestFocus();
        assertEquals(asList("News Review", Constants.detailPageTimeFormat.format(at(3, 1)) + " - 01:30",
                "A look back at the day's news."), texts(detail.findViewById(R.id.view_title)).subList(1, 4));

        // Tab index 1 is two days back. Idling the looper lets the programme list rebind for that
        // day.
        days.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        programmes.getChildAt(0).performClick();
        // Clicking a programme plays it from a timeshift URL: here stream 101, from 00:00 two days
        // back, for 30 minutes.
        assertEquals(url(2, "00-00", 30, 101), playing(detail).getMedia().getUri().toString());
        assertEquals("World Headlines", text(detail, R.id.txt_title));
        assertEquals("The main stories from around the world.", text(detail, R.id.txt_dec));

        // Clicking the playing programme again goes full screen, where the controllers show it.
        programmes.getChildAt(0).performClick();
        // Full screen hides the title area, and tapping the video then shows the controllers.
        assertEquals(View.GONE, detail.findViewById(R.id.view_title).getVisibility());
        detail.findViewById(R.id.surface_view).performClick();
        List<String> player = texts(detail.findViewById(R.id.view_player));
        assertTrue(player.toString(), player.containsAll(asList("World Headlines", "The main stories from around the world.")));
        detail.onBackPressed();
        // Back first leaves full screen, restoring the title area, instead of closing the screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_title).getVisibility());
    }

    @Test
    public void homeCatchUpMenuShowsTheChosenCategoryAllAndStarredChannels() {
        // Logging in stores the session. HomeActivity is then built without an intent and relies
        // on that stored state.
        login();
        // Starred earlier: the star keeps stream ids in the preferences (Sport Two has no archive).
        MyApp.instance.pref.saveFavLiveTv(new ArrayList<>(asList("105", "106")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = openCatchUpMenu(home);
        row(menu, "Entertainment").performClick();
        waitFor("grid", () -> !texts(home.findViewById(R.id.container)).isEmpty());
        // The category shows its archive channels in panel order.
        assertEquals(asList("Sport One", "Movie Classics", "Music Hits"), texts(home.findViewById(R.id.container)));

        row(menu, "All").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "All" lists the archive channels of every category, in category order.
        assertEquals(asList("World News 24", "Business Today", "Sport One", "Movie Classics", "Music Hits", "Late Night One"),
                texts(home.findViewById(R.id.container)));
        row(menu, "Favourite").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the two starred ids, only Sport One is listed under Favourite.
        assertEquals(asList("Sport One"), texts(home.findViewById(R.id.container)));
    }

    @Test
    public void emptyOrFailedChannelLoadLeavesAnEmptyGrid() {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = openCatchUpMenu(home);
        // The panel's channel list is emptied before the category is chosen, so the load succeeds
        // with no channels.
        server.getData().add("live_streams", new JsonArray());
        row(menu, "News").performClick();
        // The app sets this flag once a channel load finishes, whether or not it found any
        // channels.
        waitFor("channel load", () -> MyApp.instance.isTodayLoadLiveStreaming);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        assertEquals(0, grid.getAdapter().getItemCount());
        // An empty answer still hides the spinner.
        assertEquals(View.GONE, ((View) grid.getParent()).findViewById(R.id.layout_progress).getVisibility());

        // With the panel stopped the load fails. The failure shows a toast, the grid stays empty
        // and the spinner is hidden again.
        server.stop();
        row(menu, "Entertainment").performClick();
        waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, ((View) grid.getParent()).findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void forwardAndRewindMoveTheStartOneMinute() throws Exception {
        login();
        CatchupDetail detail = openDetail(0);
        RecyclerView programmes = detail.findViewById(R.id.epg_recyclerview);
        waitFor("programmes", () -> programmes.getChildCount() > 0);
        programmes.getChildAt(0).performClick();
        MediaPlayer first = playing(detail);
        // The first programme of the first day tab plays from 00:00 three days back, for 30
        // minutes.
        assertEquals(url(3, "00-00", 30, 101), first.getMedia().getUri().toString());

        detail.findViewById(R.id.surface_view).performClick();
        // Tapping the video shows the controller bar, which holds the rewind and forward buttons.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_controller).getVisibility());
        // Less than a minute has played: rewind keeps the player.
        detail.findViewById(R.id.btn_rewind).performClick();
        // The same player instance means rewind did not restart the stream.
        assertSame(first, playing(detail));
        detail.findViewById(R.id.btn_forward).performClick();
        // Forward moves the start one minute and shortens the length to match: 00-01 and 30 - 1 =
        // 29 minutes.
        assertEquals(url(3, "00-01", 29, 101), playing(detail).getMedia().getUri().toString());

        // In full screen the D-pad rewinds; the skipped minute counts as played.
        programmes.getChildAt(0).performClick();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        MediaPlayer back = playing(detail);
        // Left on the D-pad steps back one minute to 00-00 with 30 minutes, on a new player.
        assertEquals(url(3, "00-00", 30, 101), back.getMedia().getUri().toString());
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Back at the programme's start, a second left press keeps the player.
        assertSame(back, playing(detail));
    }

    @Test
    public void trackDialogsApplyTheCheckedRow() throws Exception {
        login();
        CatchupDetail detail = openDetail(0);
        RecyclerView programmes = detail.findViewById(R.id.epg_recyclerview);
        waitFor("programmes", () -> programmes.getChildCount() > 0);
        // The MediaPlayer test lists supply the tracks the player will report. The ids 1, 7 and 3
        // differ from the row positions, so the assertions can tell ids from rows.
        MediaPlayer.testAudioTracks.addAll(asList(new MediaPlayer.TrackDescription(1, "English"), new MediaPlayer.TrackDescription(7, "French")));
        MediaPlayer.testSpuTracks.add(new MediaPlayer.TrackDescription(3, "German"));
        try {
            programmes.getChildAt(0).performClick();
            // Advances the main looper clock 600 ms so work delayed after playback starts has run
            // before the dialogs open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            detail.findViewById(R.id.btn_audio).performClick();
            AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
            // Row 1 is French, whose id is 7.
            shadowOf(audio.getListView()).performItemClick(1);
            audio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // OK untouched: the subtitle shown as checked, not the audio row tapped before
            detail.findViewById(R.id.btn_subtitle).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The audio track is the id of the row confirmed with OK, and the subtitle is the only
            // subtitle row's id.
            assertEquals(7, playing(detail).getAudioTrack());
            assertEquals(3, playing(detail).getSpuTrack());
        } finally {
            // The track lists are static, so they are cleared even when an assertion fails, to
            // keep them out of later tests.
            MediaPlayer.testAudioTracks.clear();
            MediaPlayer.testSpuTracks.clear();
        }
    }

    @Test
    public void daysFollowTheServerOffsetAndAChannelWithoutEpgShowsNoInformation() {
        login();
        // As login sets it for a server whose wall clock is 12 hours behind this device's.
        Constants.SEVER_OFFSET = 12 * 3600 * 1000L;
        // The offset is static and is restored to 0 in finally, so a failure cannot shift the
        // dates of other tests.
        try {
            CatchupDetail detail = openDetail(0);
            RecyclerView days = detail.findViewById(R.id.date_recycler_view);
            RecyclerView programmes = detail.findViewById(R.id.epg_recyclerview);
            waitFor("days", () -> days.getChildCount() > 0);
            // Shifted by 12 hours, each server day's programmes from noon on fall on the next day.
            assertEquals(asList(day(3), day(2), day(1), day(0)), texts(days));
            // With the shift, the first day tab holds 24 programmes.
            assertEquals(24, programmes.getAdapter().getItemCount());
            days.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The programme that starts at 00:00 without a shift now opens the second tab at
            // 12:00.
            assertEquals(asList("12:00", "World Headlines"), texts(programmes).subList(0, 2));
        } finally {
            Constants.SEVER_OFFSET = 0;
        }

        // Dropping this channel's schedule from the panel data leaves the next detail screen
        // without any EPG.
        server.getData().getAsJsonObject("schedule").remove("businesstoday.demo");
        CatchupDetail none = openDetail(1);
        // With no EPG, the screen shows "-" as the time, "No Information" as the programme, and no
        // day tabs.
        assertEquals(asList("-", "No Information"), asList(text(none, R.id.txt_date_time), text(none, R.id.txt_program)));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.date_recycler_view)).getAdapter().getItemCount());

        // With the panel stopped, the EPG request fails and the screen shows the same empty state.
        server.stop();
        CatchupDetail down = openDetail(0);
        assertEquals("No Information", text(down, R.id.txt_program));
        assertEquals(0, ((RecyclerView) down.findViewById(R.id.epg_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileTheChannelsDownloadStillStoresThem() throws Exception {
        login();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView menu = openCatchUpMenu(screen.get());
        // The panel answers only once the screen is closed.
        CountDownLatch asked = new CountDownLatch(1), closed = new CountDownLatch(1);
        // The panel calls toString when it writes this number into its answer. toString marks the
        // request as asked, then blocks for up to 10 s until the screen has been closed, and only
        // then returns "1".
        server.getData().getAsJsonArray("live_streams").get(0).getAsJsonObject().add("num", new JsonPrimitive(new Number() {
            public int intValue() { return 1; }
            public long longValue() { return 1; }
            public float floatValue() { return 1; }
            public double doubleValue() { return 1; }
            public String toString() {
                asked.countDown();
                try {
                    closed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return "1";
            }
        }));
        row(menu, "News").performClick();
        // Waits until the panel is writing its answer, which is held open by the blocking number.
        waitFor("the panel asked", () -> asked.getCount() == 0);
        // The screen is destroyed while its channel request is still pending.
        screen.pause().stop().destroy();
        closed.countDown();
        waitFor("channel load", () -> MyApp.instance.isTodayLoadLiveStreaming);
        // The load still completes and saves the channel to Realm under stream id 101.
        assertEquals("World News 24", MyApp.instance.realm.where(EPGChannel.class).equalTo("streamId", 101).findFirst().getName());
    }

    @Test
    public void playAndAspectButtonsBeforeAnyProgrammeDoNothing() throws Exception {
        login();
        CatchupDetail detail = openDetail(0);
        // Show the controllers, then press aspect and play before any programme has been chosen.
        detail.findViewById(R.id.surface_view).performClick();
        detail.findViewById(R.id.btn_resolution).performClick();
        detail.findViewById(R.id.btn_play).performClick();
        // The player stays null, so neither button created one.
        assertNull(playing(detail));
    }

    @Test
    public void closedPlayerStopsUpdatingTheScreen() throws Exception {
        login();
        // The channel is handed over through the static field, but the controller is kept here so
        // the screen can be destroyed later.
        CatchUpFragment.epgChannel = new Gson().fromJson(server.getData().getAsJsonArray("live_streams").get(0), EPGChannel.class);
        ActivityController<CatchupDetail> screen = Robolectric.buildActivity(CatchupDetail.class).setup();
        RecyclerView programmes = screen.get().findViewById(R.id.epg_recyclerview);
        waitFor("programmes", () -> programmes.getChildCount() > 0);
        programmes.getChildAt(0).performClick();
        // The screen is closed while the programme is playing.
        screen.pause().stop().destroy();
        TextView started = screen.get().findViewById(R.id.lbl_start_time);
        // The label is cleared and the clock advanced one second. It must stay empty, showing that
        // nothing keeps writing to the screen after it is destroyed.
        started.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", started.getText().toString());
    }

    @Test
    public void audioRowStoredForALongerListFallsBackToTheFirst() throws Exception {
        login();
        CatchupDetail detail = openDetail(0);
        RecyclerView programmes = detail.findViewById(R.id.epg_recyclerview);
        waitFor("programmes", () -> programmes.getChildCount() > 0);
        // The second row, picked earlier on a stream with two tracks.
        detail.getSharedPreferences("PREF_AUDIO_TRACK", 0).edit().putInt("AUDIO_TRACK", 1).commit();
        // The stream now has a single audio track, so the stored row 1 is out of range.
        MediaPlayer.testAudioTracks.add(new MediaPlayer.TrackDescription(4, "English"));
        try {
            programmes.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            detail.findViewById(R.id.btn_audio).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog falls back to the first row, so OK applies that row's id, 4.
            assertEquals(4, playing(detail).getAudioTrack());
        } finally {
            MediaPlayer.testAudioTracks.clear();
        }
    }

    /** HomeActivity's side menu -> Catch Up, once the live categories are listed. */
    private static RecyclerView openCatchUpMenu(HomeActivity home) {
        RecyclerView menu = home.findViewById(R.id.menu_recyclerview);
        // Waits for the menu, opens Catch Up, then takes the Entertainment row as a sign that the
        // categories have loaded.
        waitFor("menu", () -> row(menu, "Catch Up") != null);
        row(menu, "Catch Up").performClick();
        waitFor("categories", () -> row(menu, "Entertainment") != null);
        return menu;
    }

    /** The detail screen of a channel the panel serves, as CatchUpFragment hands it over. */
    private CatchupDetail openDetail(int index) {
        // The screen reads its channel from this static field. The channel is parsed with Gson
        // from the panel's own live_streams entry.
        CatchUpFragment.epgChannel = new Gson().fromJson(server.getData().getAsJsonArray("live_streams").get(index), EPGChannel.class);
        CatchupDetail detail = Robolectric.buildActivity(CatchupDetail.class).setup().get();
        // txt_program gets text either from a programme or as "No Information", so this waits for
        // either outcome.
        waitFor("epg", () -> text(detail, R.id.txt_program).length() > 0);
        return detail;
    }

    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row that is not loaded yet or is off screen
        // gives null. That lets callers poll for rows with waitFor.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MediaPlayer playing(CatchupDetail detail) throws Exception {
        // The player is held in a private field read by reflection. It is null until a programme
        // is played.
        Field field = CatchupDetail.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(detail);
    }

    /** Local time hour:00 of the day daysAgo days back. */
    private static Date at(int daysAgo, int hour) {
        // Midnight plus the given hour on the local date daysAgo days back, in the system time
        // zone.
        return Date.from(LocalDate.now().minusDays(daysAgo).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static String day(int daysAgo) {
        // Formats with "d MMM, yyyy" in the default locale, the form the day tabs are compared
        // against.
        return new SimpleDateFormat("d MMM, yyyy").format(at(daysAgo, 0));
    }

    private String url(int daysAgo, String time, int minutes, int streamId) {
        // Builds the expected timeshift URL from its parts. For example, url(2, "00-00", 30, 101)
        // gives /timeshift/demo/demo123/30/ followed by the date two days back as yyyy-MM-dd, then
        // ":00-00/101.ts", on the panel's port.
        String start = new SimpleDateFormat("yyyy-MM-dd").format(at(daysAgo, 0)) + ":" + time;
        return "http://localhost:" + server.getPort() + "/timeshift/demo/demo123/" + minutes + "/" + start + "/" + streamId + ".ts";
    }
}
