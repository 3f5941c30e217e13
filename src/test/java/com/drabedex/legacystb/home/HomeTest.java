/*
 * Tests of HomeActivityNew: a five-slot carousel whose middle label is the selected entry, a
 * category list under it, a clock, the parental PIN dialog and the back dialog. Each test opens
 * home through HomeBase and drives it by clicks or D-pad keys. It then checks which screen the app
 * asked to start and with which extra. Category ids and names come from the test server's data,
 * which some tests edit before opening home. The carousel order is TV Guide, Settings, Live TV,
 * Movies, Series, and it wraps at both ends.
 */
package com.drabedex.legacystb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.livetv.LiveTvActivity;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.CategoryModel;
import com.drabedex.legacystb.movie.MoviesActivity;
import com.drabedex.legacystb.series.SeriesActivity;
import com.drabedex.legacystb.setting.PasswordAlert;
import com.drabedex.legacystb.setting.SettingAlert;
import com.drabedex.legacystb.tvguide.TvGuideActivity;
import com.drabedex.legacystb.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;

public class HomeTest extends HomeBase {

    /**
     * Home puts "All" and "Favourite" before the server's live categories. The server's first
     * category is News: the accent test renames it and gets the renamed text in third place.
     */
    private static final List<String> LIVE = Arrays.asList("All", "Favourite", "News", "Entertainment", "Adult Channels");

    /** The carousel's labels, left to right; the middle one is the selected entry. */
    private static List<String> slots(HomeActivityNew home) {
        // The five labels share lnr1's parent, so that parent's texts are the slots in layout
        // order, with index 2 in the middle.
        return texts((View) home.findViewById(R.id.lnr1).getParent());
    }

    @Test
    public void carouselClockAndCategoriesOpenTheirScreens() throws Exception {
        HomeActivityNew home = openHome();
        // At start Live TV sits in the middle slot.
        assertEquals(Arrays.asList("TV Guide", "Settings", "Live TV", "Movies", "Series"), slots(home));
        // The first two texts of the screen are the clock's time and date.
        List<String> clock = texts(home).subList(0, 2);
        assertTrue(clock.get(0).matches("\\d\\d:\\d\\d"));
        // The date must parse with the app's date format and lie within two days (2 × 86,400,000
        // ms) of the current time.
        assertTrue(Math.abs(Constants.currentDateFormat.parse(clock.get(1)).getTime() - System.currentTimeMillis()) < 2 * 86400000L);
        assertEquals(LIVE, rows(home));
        click(home, "News");
        // News carries live category id 1, passed on as categoryId.
        assertEquals("1", started(LiveTvActivity.class).getStringExtra("categoryId"));

        // One next turns Live TV into Movies: All, Favourite and the server's two movie
        // categories.
        assertEquals(Arrays.asList("All", "Favourite", "Action Movies", "XXX Movies"), next(home, "Action Movies"));
        click(home, "Action Movies");
        // The cat_name extra is checked; started() without a class accepts any screen.
        assertEquals("Action Movies", started().getStringExtra("cat_name"));
        // A second turn reaches Series, waiting for one of its rows.
        next(home, "Comedy Series");
        click(home, "Comedy Series");
        // The series category Comedy Series has id 32, passed on as cat_id.
        assertEquals("32", started(SeriesActivity.class).getStringExtra("cat_id"));

        // Focus sits in the list, as on a TV. TV Guide has no list: the series list goes, and the
        // centre key opens only the guide (no focused row or arrow takes the click too).
        home.findViewById(R.id.menu_recyclerview).requestFocus();
        key(home, KEYCODE_DPAD_RIGHT);
        // Right moves the middle from Series to TV Guide: each label shifts one place to the left,
        // and Live TV wraps to the right end.
        assertEquals(Arrays.asList("Movies", "Series", "TV Guide", "Settings", "Live TV"), slots(home));
        assertEquals(Arrays.asList(), rows(home));
        key(home, KEYCODE_DPAD_CENTER);
        started(TvGuideActivity.class);
        // Null here proves that the centre key led to exactly one start.
        assertNull(started());
        assertEquals("TV Guide", slots(home).get(2));
        // A click on menu3 opens the selected entry, just as the centre key did.
        home.findViewById(R.id.menu3).performClick();
        started(TvGuideActivity.class);

        key(home, KEYCODE_DPAD_RIGHT);
        // One more right selects Settings, which opens as a SettingAlert dialog on the home
        // screen, not as a new activity.
        home.findViewById(R.id.menu3).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingAlert && settings.isShowing());
        settings.dismiss();
        key(home, KEYCODE_DPAD_CENTER);
        // The centre key builds a new SettingAlert each time instead of reshowing the dismissed
        // one.
        assertTrue(ShadowDialog.getLatestDialog() != settings && ShadowDialog.getLatestDialog() instanceof SettingAlert);
        ShadowDialog.getLatestDialog().dismiss();

        // Right from Settings wraps to Live TV, prev and left turn back.
        key(home, KEYCODE_DPAD_RIGHT);
        // Right from Settings wraps to Live TV, and the live list comes back.
        assertEquals(LIVE, rows(home));
        home.findViewById(R.id.img_prev).performClick();
        assertEquals("Settings", slots(home).get(2));
        key(home, KEYCODE_DPAD_LEFT);
        assertEquals("TV Guide", slots(home).get(2));
        // None of the turns since the guide started a screen.
        assertNull(started());
    }

    /**
     * Types into the newest PasswordAlert and presses OK. The alert is returned, so callers can
     * check whether it stayed open (PIN refused) or closed (PIN accepted).
     */
    private static PasswordAlert pin(String entered) {
        PasswordAlert alert = (PasswordAlert) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.txt_password)).setText(entered);
        alert.findViewById(R.id.btn_ok).performClick();
        return alert;
    }

    /**
     * Fills the Parental Control page's old and new PIN fields, saves, and checks the toast that
     * the save shows.
     */
    private static void savePin(View settings, String old, String pin, String said) {
        ((EditText) settings.findViewById(R.id.txt_old_pin)).setText(old);
        ((EditText) settings.findViewById(R.id.txt_new_pin)).setText(pin);
        click(settings, "Save");
        assertEquals(said, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adultCategoriesAskThePinThatSettingsChange() {
        HomeActivityNew home = openHome();
        click(home, "Adult Channels");
        // An empty entry keeps the alert open with a prompt.
        PasswordAlert alert = pin("");
        assertTrue(alert.isShowing() && texts(alert.getWindow().getDecorView()).contains("Please enter the PIN"));
        // 1234 is refused while the PIN is 0000, the value accepted further down.
        pin("1234");
        assertTrue(alert.isShowing() && texts(alert.getWindow().getDecorView()).contains("Wrong PIN"));
        alert.findViewById(R.id.btn_cancel).performClick();
        assertFalse(alert.isShowing());
        // Cancel closes the alert without starting the category.
        assertNull(started());
        click(home, "Adult Channels");
        // 0000 closes the alert and starts Live TV with category id 3.
        assertFalse(pin("0000").isShowing());
        assertEquals("3", started(LiveTvActivity.class).getStringExtra("categoryId"));

        next(home, "XXX Movies");
        click(home, "XXX Movies");
        // The adult movie category also waits for the PIN before MoviesActivity starts with cat_id
        // 22.
        assertNull(started());
        assertFalse(pin("0000").isShowing());
        assertEquals("22", started(MoviesActivity.class).getStringExtra("cat_id"));

        // Settings (left twice from Movies): only the right old PIN and a new one change it.
        key(home, KEYCODE_DPAD_LEFT);
        // From Movies, two presses left bring Settings to the middle.
        key(home, KEYCODE_DPAD_LEFT);
        key(home, KEYCODE_DPAD_CENTER);
        View settings = dialog();
        // Switches the settings dialog to the page that holds the PIN fields.
        click(settings, "Parental Control");
        savePin(settings, "1111", "4321", "Old PIN is incorrect");
        // The right old PIN with an empty new PIN is refused.
        savePin(settings, "0000", "", "Please enter the new PIN");
        savePin(settings, "0000", "4321", "PIN changed");
        ShadowDialog.getLatestDialog().dismiss();
        // Right from Settings brings Live TV back.
        key(home, KEYCODE_DPAD_RIGHT);
        click(home, "Adult Channels");
        // The old PIN is now refused and the alert stays up; the second try on the same alert with
        // the new PIN opens the category.
        assertTrue(pin("0000").isShowing());
        assertFalse(pin("4321").isShowing());
        assertEquals("3", started(LiveTvActivity.class).getStringExtra("categoryId"));
    }

    @Test
    public void adultSeriesCategoryAsksThePin() {
        JsonObject adult = new JsonObject();
        adult.addProperty("category_id", "33");
        adult.addProperty("category_name", "Adult Series");
        // Added before openHome, so the series list loaded there includes it.
        server.getData().getAsJsonArray("series_categories").add(adult);
        HomeActivityNew home = openHome();
        // Two turns from Live TV reach Series, the first waiting for a movie row.
        next(home, "Action Movies");
        next(home, "Adult Series");
        click(home, "Adult Series");
        assertNull(started());
        assertFalse(pin("0000").isShowing());
        assertEquals("33", started(SeriesActivity.class).getStringExtra("cat_id"));
    }

    @Test
    public void categoryNamesKeepTheirAccents() {
        // Renames the first live category, News, to a name with non-ASCII letters before home
        // loads; the list must show it unchanged.
        server.getData().getAsJsonArray("live_categories").get(0).getAsJsonObject().addProperty("category_name", "T\u00e9l\u00e9 Info");
        assertEquals(Arrays.asList("All", "Favourite", "T\u00e9l\u00e9 Info", "Entertainment", "Adult Channels"), rows(openHome()));
    }

    @Test
    public void movieCategoriesLoadedAfterMovingOnLeaveTheList() {
        HomeActivityNew home = openHome();
        // Next and then prev at once: the movie categories are asked for, but Live TV is selected
        // again before they arrive.
        home.findViewById(R.id.img_next).performClick();
        home.findViewById(R.id.img_prev).performClick();
        // Set with the movie list's store write, in the same post as the list's callback.
        waitFor("movie categories", () -> MyApp.instance.isTodayLoadMovieCategory);
        // The late movie list must not replace the live rows on show.
        assertEquals(LIVE, rows(home));
    }

    @Test
    public void backAsksExitOrSwitchServer() {
        HomeActivityNew home = openHome();
        // Back shows the exit-or-switch dialog instead of closing home.
        home.onBackPressed();
        View alert = dialog();
        assertTrue(texts(alert).containsAll(Arrays.asList("DO YOU WISH TO EXIT APP OR SWITCH SERVER?", "EXIT", "SWITCH")));
        click(alert, "EXIT");
        // EXIT finishes home, closes the dialog and starts no screen.
        assertTrue(home.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());

        // A second home, built with no intent.
        HomeActivityNew second = buildActivity(HomeActivityNew.class).setup().get();
        second.onBackPressed();
        click(dialog(), "SWITCH");
        started(LoginMacActivity.class);
        assertTrue(second.isFinishing());
        // SWITCH also removes the stored categories and clears isTodayLoadLiveCategory.
        assertNull(MyApp.instance.realm.where(CategoryModel.class).findFirst());
        assertFalse(MyApp.instance.isTodayLoadLiveCategory);

        // A list the panel can't give shows the error, and no list.
        server.stop();
        HomeActivityNew offline = buildActivity(HomeActivityNew.class).setup().get();
        waitFor("error", () -> ShadowToast.getTextOfLatestToast() != null);
        // After the error toast the progress layout is gone.
        assertEquals(View.GONE, offline.findViewById(R.id.layout_progress).getVisibility());
        assertEquals(Arrays.asList(), rows(offline));
    }
}
