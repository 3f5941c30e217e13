/*
 * Shared steps for the home-screen tests. openHome starts HomeActivityNew with the intent returned
 * by the inherited login() and waits until its category list shows "All". The static helpers then
 * read that list, press keys, find and click views by their visible text, and read the start
 * requests the application recorded. Clicks and key presses idle the main looper afterwards, so
 * work they post has run before the test looks again. started() removes each request as it reads
 * it, which is why openHome empties the queue first.
 */
package com.drabedex.legacystb.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps of the home area's tests: log in to home, read and click what a screen shows. */
abstract class HomeBase extends AppTest {

    HomeActivityNew openHome() {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, login()).setup().get();
        // The categories come from the test server after setup, so the step polls until the "All"
        // row appears instead of reading the list at once.
        waitFor("live categories", () -> rows(home).contains("All"));
        // Drops every start made during login and setup, so the first started() in a test returns
        // a start that the test itself caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    static List<String> rows(HomeActivityNew home) {
        return texts(home.findViewById(R.id.menu_recyclerview));
    }

    /** Turns the carousel to the next entry and waits for its list to show the named row. */
    static List<String> next(HomeActivityNew home, String row) {
        home.findViewById(R.id.img_next).performClick();
        // The step waits for a named row, not for any change, because the new entry's list can
        // arrive after the click has returned.
        waitFor(row, () -> rows(home).contains(row));
        return rows(home);
    }

    static void key(Activity activity, int code) {
        // A full press, down then up, so handlers of either event see it; idling afterwards runs
        // whatever they post.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    static View dialog() {
        // Uses the decor view, so a text search covers the whole dialog window, title and buttons
        // included.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown text as a person does: on the row or button that holds it. */
    static void click(View root, String text) {
        // find returns null when no view shows the text, and the loop below then fails on that
        // null.
        View view = find(root, text);
        // Climbs from the label to the nearest ancestor with a click listener, e.g. from a
        // category name to its list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Matches only exact, whole text. Buttons are TextViews, so button labels match too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first, children in index order, so the first match in layout order wins; a view
        // that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent started() {
        // Returns null when no start is left, which tests use to prove that nothing more was
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent started(Class<?> screen) {
        Intent next = started();
        // Compares class names, so a start of another screen fails the test, and no start at all
        // fails on the null intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
