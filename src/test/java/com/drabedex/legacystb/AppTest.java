package com.drabedex.legacystb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/**
 * Base of the app's tests: a stand-in panel on a free port with this device registered, the
 * portal setting pointed at it, and the host's part of running the app (permission answers,
 * the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public abstract class AppTest {

    protected PanelServer server;

    @Before
    public void startPanel() throws Exception {
        server = PanelServer.start(0, Utils.getPhoneMac(RuntimeEnvironment.getApplication()));
        System.setProperty("iptv.portal", "http://localhost:" + server.getPort());
    }

    @After
    public void stopPanel() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background threads post back to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen as the launcher does and answers its permission request, if it asks. */
    protected LoginMacActivity openLogin() {
        LoginMacActivity login = Robolectric.buildActivity(LoginMacActivity.class).setup().get();
        // The permission request is recorded as a started activity: it is not the next screen.
        // Once granted, the screen asks the portal at once and the system answers nothing.
        if (shadowOf(login).getNextStartedActivity() != null) {
            String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            login.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        return login;
    }

    /** Opens the login screen and waits until it shows the portal's answer: the server list. */
    protected LoginMacActivity openPortal() {
        LoginMacActivity login = openLogin();
        waitFor("server list", () -> texts(login).contains("Server 1"));
        return login;
    }

    /** Logs in with the first server, as a user does, and returns the intent of the next screen. */
    protected Intent login() {
        LoginMacActivity login = openPortal();
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts a person sees on the screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
