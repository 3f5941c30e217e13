/*
 * Tests of HomeActivity, a home whose side menu changes its rows in place: top entries, then a
 * section's categories, then channels. The chosen channel plays in a fragment in the container
 * beside the menu. The tests keep the ActivityController to pause and resume the activity. They
 * read the libVLC MediaPlayer out of the shown fragment by reflection, and they find rows by
 * scrolling the RecyclerView so that rows out of view get bound. Every click or key idles the main
 * looper, starts are read from this activity's shadow, and back() walks the menu up one level at a
 * time.
 */
package com.drabedex.legacystb.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.catchup.CatchUpFragment;
import com.drabedex.legacystb.initialization.HomeActivity;
import com.drabedex.legacystb.livetv.LiveTvFragment;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.movie.MoviesActivity;
import com.drabedex.legacystb.push.NotificationActivity;
import com.drabedex.legacystb.series.SeriesActivity;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SearchAlert;
import com.drabedex.legacystb.setting.SettingAlert;
import com.drabedex.legacystb.tvguide.TvGuideActivity;
import com.drabedex.legacystb.utils.OSDDlg;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTest {

    /**
     * Kept so that tests can pause and resume the activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Logs in by MAC, then starts the second home as the system starts a declared activity. */
    private void openHome() {
        // login() is called for its effect on the app; the activity then starts without its
        // intent.
        login();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> menu() {
        return texts(home.findViewById(R.id.menu_recyclerview));
    }

    /** The row of a list showing the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView binds only the rows in view, so each position is scrolled to and laid out
        // before its holder is looked up; otherwise findViewHolderForAdapterPosition returns null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text))
                return holder.itemView;
        }
        // Fails with the visible texts when no row holds the text.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Clicks a row of the side menu and waits until the menu shows the expected text. */
    private void click(String text, String shows) {
        row(home.findViewById(R.id.menu_recyclerview), text).performClick();
        idle();
        // Pass null for clicks that open a dialog, a screen or a channel and leave the menu rows
        // as they are.
        if (shows != null)
            waitFor(shows, () -> menu().contains(shows));
    }

    private static void clickIn(Dialog dialog, int listId, String text) {
        row(dialog.findViewById(listId), text).performClick();
        idle();
    }

    private Fragment shown() {
        // The fragment in the container: live player and EPG, or catch-up.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private MediaPlayer player() {
        // Reads the shown fragment's private player field by reflection.
        return ReflectionHelpers.getField(shown(), "mMediaPlayer");
    }

    private String streamUrl(int streamId) {
        // The URL the app must build for a stream id with the test account's credentials and the
        // ts container; World News 24 is 101, for example.
        return MyApp.instance.getIptvclient().buildLiveStreamURL("demo", "demo123", "" + streamId, "ts");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void key(HomeActivity home, int code) {
        // Only the down event is sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    private void back() {
        home.onBackPressed();
        idle();
    }

    private Intent started() {
        // Only starts made by this activity are seen.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void liveChannelPlaysWithEpgFullScreenAndBackUnwinds() {
        openHome();
        // Seven top entries.
        assertEquals(Arrays.asList("Live TV", "Movies", "Series", "TV Guide", "Catch Up", "Setting", "Notification"), menu());
        View logo = home.findViewById(R.id.img_app_logo), back = home.findViewById(R.id.btn_back), menuView = home.findViewById(R.id.view_menu);
        // At the top level the logo shows, while the back button and the search icon are hidden.
        assertTrue(logo.isShown() && !back.isShown() && !home.findViewById(R.id.img_search).isShown());

        click("Live TV", "News");
        assertEquals(Arrays.asList("All", "Favourite", "News", "Entertainment", "Adult Channels"), menu());
        // Inside a section the back button carries the section's name and search is offered.
        assertTrue(!logo.isShown() && back.isShown() && texts(back).contains("Live TV") && home.findViewById(R.id.img_search).isShown());
        home.findViewById(R.id.img_search).performClick();
        assertTrue(dialog() instanceof SearchAlert && dialog().isShowing());
        dialog().dismiss();
        click("News", "World News 24");
        // Channel rows show the number and then the name, so the texts alternate.
        assertEquals(Arrays.asList("1", "World News 24", "2", "Business Today", "3", "Weather Now", "4", "City Local"), menu());

        click("World News 24", null);
        assertTrue(shown() instanceof LiveTvFragment);
        // Stream 101 is World News 24.
        assertEquals(streamUrl(101), player().getMedia().getUri().toString());
        assertTrue(player().isPlaying());
        // More texts than the channel name means the short EPG has arrived.
        waitFor("short EPG", () -> texts(shown().getView()).size() > 3);
        assertEquals("World News 24", texts(shown().getView()).get(0));

        // Focus rests on another row: its short EPG follows two seconds later.
        row(home.findViewById(R.id.menu_recyclerview), "City Local").requestFocus();
        idle();
        // The header follows focus at once; the EPG follows after the two-second delay.
        assertEquals("City Local", texts(shown().getView()).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("focused EPG", () -> texts(shown().getView()).contains("City Tonight"));
        // Focus alone does not change the playing channel.
        assertEquals(streamUrl(101), player().getMedia().getUri().toString());

        // Clicking the playing channel again: the picture covers the whole screen, menu included.
        click("World News 24", null);
        View container = home.findViewById(R.id.container), root = container.getRootView();
        assertTrue(home.isFullScreen);
        // In full screen the container starts at x = 0 and is as wide as the window.
        assertEquals(0, container.getLeft());
        assertEquals(root.getWidth(), container.getWidth());
        // The EPG view is hidden in full screen.
        assertFalse(shown().getView().findViewById(R.id.view_epg).isShown());

        // Pausing releases the player, resuming plays the channel again.
        controller.pause();
        // Pausing stops the playback; resuming plays the same stream again.
        assertFalse(player().isPlaying());
        controller.resume();
        assertTrue(player().isPlaying());
        assertEquals(streamUrl(101), player().getMedia().getUri().toString());

        back();
        assertFalse(home.isFullScreen);
        // Back leaves full screen: the container starts again at the menu's right edge.
        assertEquals(menuView.getWidth(), container.getLeft());
        assertTrue(shown().getView().findViewById(R.id.view_epg).isShown());
        // Each further back climbs a level: channels, then categories, then the top menu, then the
        // exit dialog.
        back();
        assertTrue(menu().contains("Adult Channels"));
        back();
        assertTrue(menu().contains("Notification") && logo.isShown() && !back.isShown());
        back();
        assertEquals(Arrays.asList("DO YOU WISH TO EXIT APP OR SWITCH SERVER?", "EXIT", "SWITCH"), texts(dialog().getWindow().getDecorView()));
        // btn_no is the SWITCH button: it starts login and finishes home.
        dialog().findViewById(R.id.btn_no).performClick();
        assertEquals(LoginMacActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pinGuardsAdultCategoryAndAdultChannelsOfAll() {
        openHome();
        click("Live TV", "Adult Channels");
        click("Adult Channels", null);
        Dialog pin = dialog();
        assertTrue(pin instanceof PasswordAlert && pin.isShowing());
        ((EditText) pin.findViewById(R.id.txt_password)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertTrue(pin.isShowing() && texts(pin.getWindow().getDecorView()).contains("Wrong PIN"));
        pin.findViewById(R.id.btn_cancel).performClick();
        assertFalse(pin.isShowing());
        // Cancel leaves the category list in place.
        assertTrue(menu().contains("Adult Channels"));

        click("Adult Channels", null);
        ((EditText) dialog().findViewById(R.id.txt_password)).setText("0000");
        dialog().findViewById(R.id.btn_ok).performClick();
        waitFor("adult channels", () -> menu().contains("Late Night One"));

        back();
        // All also lists the adult channels, and each of them asks for the PIN when clicked.
        click("All", "World News 24");
        click("Late Night One", null);
        pin = dialog();
        assertTrue(pin instanceof PasswordAlert && pin.isShowing());
        pin.findViewById(R.id.btn_cancel).performClick();
        // After cancel no channel was taken over, so epgChannel stays null.
        assertNull(((LiveTvFragment) shown()).epgChannel);
        click("Late Night One", null);
        ((EditText) dialog().findViewById(R.id.txt_password)).setText("0000");
        dialog().findViewById(R.id.btn_ok).performClick();
        // The accepted PIN plays Late Night One, stream 111.
        assertEquals(streamUrl(111), player().getMedia().getUri().toString());
        // A channel of a plain category plays at once.
        click("Sport One", null);
        // dialog() is still the closed PIN alert, so no new alert came up for the plain channel.
        assertFalse(dialog().isShowing());
        assertEquals(streamUrl(105), player().getMedia().getUri().toString());
    }

    @Test
    public void optionsMenuActsOnThePlayingChannel() {
        openHome();
        // D-pad up opens the options only in full screen; MENU always.
        key(home, KeyEvent.KEYCODE_DPAD_UP);
        // Nothing is playing and home is not in full screen, so no dialog is shown.
        assertNull(dialog());
        key(home, KeyEvent.KEYCODE_MENU);
        // Without a channel the options have three entries.
        assertEquals(Arrays.asList("Search", "Full Screen", "Audio Delay"), texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();

        click("Live TV", "Entertainment");
        click("Entertainment", "Sport One");
        click("Sport One", null);
        key(home, KeyEvent.KEYCODE_MENU);
        Dialog options = dialog();
        // A playing channel adds the favourite entry.
        assertEquals(Arrays.asList("Search", "Full Screen", "Audio Delay", home.getString(R.string.add_favourite)), texts(options.getWindow().getDecorView()));
        clickIn(options, R.id.recycler_menu, home.getString(R.string.add_favourite));
        // The options stay open, and the entry turns into its remove text.
        assertTrue(options.isShowing() && texts(options.getWindow().getDecorView()).contains(home.getString(R.string.remove_favourite)));
        // Sport One is stream 105, kept as "105" in the live favourites.
        assertTrue(((LiveTvFragment) shown()).epgChannel.isFav() && MyApp.instance.pref.getFavLiveTv().contains("105"));

        clickIn(options, R.id.recycler_menu, "Audio Delay");
        Dialog delay = dialog();
        // Audio Delay replaces the options with the OSD dialog.
        assertTrue(delay instanceof OSDDlg && delay.isShowing() && !options.isShowing());
        delay.findViewById(R.id.btn_plus).performClick();
        // One plus step gives 50,000; libVLC counts audio delay in microseconds, so this is 50 ms.
        assertEquals(50000, player().getAudioDelay());
        delay.dismiss();

        key(home, KeyEvent.KEYCODE_MENU);
        clickIn(dialog(), R.id.recycler_menu, "Full Screen");
        assertTrue(home.isFullScreen && !dialog().isShowing());
        key(home, KeyEvent.KEYCODE_DPAD_UP);
        options = dialog();
        // In full screen the entry reads "Exit Full Screen".
        assertTrue(texts(options.getWindow().getDecorView()).contains("Exit Full Screen"));
        clickIn(options, R.id.recycler_menu, "Search");
        Dialog search = dialog();
        assertTrue(search instanceof SearchAlert && !options.isShowing());
        ((EditText) search.findViewById(R.id.txt_search)).setText("weather");
        // Picking a result plays it (Weather Now, stream 103) and closes search.
        clickIn(search, R.id.recycler_search, "Weather Now");
        assertFalse(search.isShowing());
        assertEquals(streamUrl(103), player().getMedia().getUri().toString());

        back();
        assertFalse(home.isFullScreen);
        back();
        click("Favourite", "Sport One");
        // Favourite lists only the starred Sport One, number 5.
        assertEquals(Arrays.asList("5", "Sport One"), menu());
    }

    @Test
    public void otherEntriesOpenTheirScreens() {
        openHome();
        click("Movies", "Action Movies");
        // Movies hides the search icon that Live TV shows.
        assertFalse(home.findViewById(R.id.img_search).isShown());
        click("Action Movies", null);
        Intent next = started();
        assertEquals(MoviesActivity.class.getName(), next.getComponent().getClassName());
        // Action Movies is movie category 21.
        assertEquals("21", next.getStringExtra("cat_id"));
        assertEquals("Action Movies", next.getStringExtra("cat_name"));
        back();
        click("Series", "Comedy Series");
        click("Comedy Series", null);
        next = started();
        assertEquals(SeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("cat_id"));
        back();

        // A channel plays; picking a guide or catch-up category releases it.
        click("Live TV", "News");
        click("News", "Weather Now");
        click("Weather Now", null);
        MediaPlayer live = player();
        back();
        back();
        click("TV Guide", "Entertainment");
        click("Entertainment", null);
        next = started();
        assertEquals(TvGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("cat_id"));
        // Choosing a guide category released the player.
        assertFalse(live.isPlaying());
        controller.pause().resume();
        assertTrue(player().isPlaying());
        // After pause and resume, live is read again as the player now in use.
        live = player();
        back();

        click("Catch Up", "News");
        click("News", null);
        assertTrue(shown() instanceof CatchUpFragment);
        // Choosing a catch-up category also released it.
        assertFalse(live.isPlaying());
        waitFor("archive channels", () -> texts(shown().getView()).contains("World News 24"));
        // Only the two archive channels of News are listed.
        assertEquals(Arrays.asList("World News 24", "Business Today"), texts(shown().getView()));
        back();

        click("Setting", null);
        // Setting opens a SettingAlert dialog, not a screen.
        assertTrue(dialog() instanceof SettingAlert && dialog().isShowing());
        dialog().dismiss();
        click("Notification", null);
        assertEquals(NotificationActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void menuKeepsItsWidthAndTheClickedRowItsFocus() {
        openHome();
        // The menu keeps a minimum width of the _120sdp dimension.
        assertEquals((int) home.getResources().getDimension(R.dimen._120sdp), ((ConstraintLayout) home.findViewById(R.id.view_menu)).getMinWidth());
        // Rows rebound in place: a fresh row takes no focus here in touch mode, on a TV box it does.
        ((RecyclerView) home.findViewById(R.id.menu_recyclerview)).setItemAnimator(null);
        View setting = row(home.findViewById(R.id.menu_recyclerview), "Setting");
        setting.requestFocus();
        setting.performClick();
        idle();
        dialog().dismiss();
        // The row is found again after dismissal, because it may have been rebound, and it must
        // still hold focus.
        assertTrue(row(home.findViewById(R.id.menu_recyclerview), "Setting").hasFocus());
    }

    @Test
    public void channelListThatIsNoListFailsAndKeepsTheCategories() {
        openHome();
        JsonArray broken = new JsonArray();
        // A list holding a string instead of channel objects makes the channel load fail.
        broken.add("no channel");
        server.getData().add("live_streams", broken);
        click("Live TV", "News");
        click("News", null);
        waitFor("error message", () -> ShadowToast.getLatestToast() != null);
        // The category rows stay after the failure.
        assertTrue(menu().contains("News"));
    }

    @Test
    public void failedCategoryLoadSaysSoAndStaysInMenu() {
        openHome();
        server.stop();
        click("Live TV", null);
        waitFor("error message", () -> ShadowToast.getLatestToast() != null);
        // With the server stopped, the menu stays at the top level and the progress view is
        // hidden.
        assertTrue(menu().contains("Notification"));
        assertFalse(home.findViewById(R.id.layout_progress).isShown());
    }
}
