/*
 * Tests of the settings dialog opened from the home carousel: hiding categories, the clock format
 * and logout. openSettings turns left until the middle label reads Settings and presses centre.
 * After hiding, assertHidden checks the live, movie and series lists in turn. It runs once on the
 * open home and once on a new home after switching server, when the lists come from the server
 * again.
 */
package com.drabedex.legacystb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.models.CategoryModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

public class SettingTest extends HomeBase {

    /** Turns the carousel to Settings (left of Live TV) and opens it with the centre key. */
    private static View openSettings(HomeActivityNew home) {
        // Turns until the middle label reads Settings: one press from Live TV, three from Series
        // as in the hiding test.
        while (!"Settings".equals(((TextView) home.findViewById(R.id.menu_lbl3)).getText().toString())) {
            key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return dialog();
    }

    private static String clock(HomeActivityNew home) {
        // Lets a second of posted work run, so the label shows the current clock setting before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) home.findViewById(R.id.lbl_current_time)).getText().toString();
    }

    private static void assertHidden(HomeActivityNew home) {
        // News, XXX Movies and Drama Series are the hidden ones, so each list lacks one category.
        assertEquals(Arrays.asList("All", "Favourite", "Entertainment", "Adult Channels"), rows(home));
        assertEquals(Arrays.asList("All", "Favourite", "Action Movies"), next(home, "Action Movies"));
        assertEquals(Arrays.asList("All", "Favourite", "Comedy Series"), next(home, "Comedy Series"));
    }

    @Test
    public void hiddenCategoriesLeaveTheListsAlsoAfterReload() {
        HomeActivityNew home = openHome();
        next(home, "Action Movies");
        next(home, "Drama Series");
        View settings = openSettings(home);
        // Clicked in order. Comedy Series is clicked twice, and the lists below still show it.
        for (String click : new String[]{"Hide Live TV", "News", "Hide Movies", "XXX Movies",
                "Hide Series", "Drama Series", "Comedy Series", "Comedy Series"}) {
            click(settings, click);
        }
        ShadowDialog.getLatestDialog().dismiss();
        // Right from Settings returns to Live TV, where assertHidden starts.
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertHidden(home);

        // Switching server reloads every list from the panel; ApiCaller keeps the hidden ones out.
        home.onBackPressed();
        click(dialog(), "SWITCH");
        // A new home after SWITCH loads every list again, and the hidden ones must still be
        // missing.
        assertHidden(openHome());
    }

    @Test
    public void clockFormatAndLogout() {
        HomeActivityNew home = openHome();
        // By default the time has no AM/PM.
        assertTrue(clock(home).matches("\\d\\d:\\d\\d"));
        View settings = openSettings(home);
        // The label names the current mode; clicking it switches to 12-hour time with AM/PM, and
        // the label turns into "Clock: 12 Hours".
        click(settings, "Clock: 24 Hours");
        assertTrue(clock(home).matches("\\d\\d:\\d\\d [AP]M"));
        click(settings, "Clock: 12 Hours");
        assertTrue(clock(home).matches("\\d\\d:\\d\\d"));

        click(settings, "Logout");
        // Logout clears the login model and the stored categories, starts login and finishes home
        // with the dialog closed.
        assertNull(MyApp.instance.loginModel);
        assertNull(MyApp.instance.realm.where(CategoryModel.class).findFirst());
        started(LoginMacActivity.class);
        assertTrue(home.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        // With no server chosen, Login asks the portal again and goes on to the home screen.
        assertEquals(HomeActivityNew.class.getName(), login().getComponent().getClassName());
    }
}
