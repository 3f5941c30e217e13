package com.drabedex.legacystb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.legacystb.initialization.Initialize;
import com.drabedex.legacystb.login.LoginMacActivity;
import com.drabedex.legacystb.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;

/**
 * The start command (README): starts the stand-in panel (unless IPTV_PORTAL points at one),
 * launches the app from its launcher activity under Robolectric, does the host's part (answers
 * the permission request as the system would, runs the main looper) and prints what the login
 * screen shows once the portal has answered. -Dlaunch.unknown=true leaves this device
 * unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        PanelServer server = null;
        if (System.getenv("IPTV_PORTAL") == null) {
            String mac = Utils.getPhoneMac(RuntimeEnvironment.getApplication());
            server = Boolean.getBoolean("launch.unknown") ? PanelServer.start(0) : PanelServer.start(0, mac);
            System.setProperty("iptv.portal", "http://localhost:" + server.getPort());
        }
        Robolectric.buildActivity(Initialize.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginMacActivity login = Robolectric.buildActivity(LoginMacActivity.class, next).setup().get();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        login.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Until the screen shows the portal's answer: its message, or the server list.
        View note = login.findViewById(R.id.txt_note);
        ViewGroup servers = login.findViewById(R.id.recycler_view);
        long until = System.currentTimeMillis() + 15000;
        while (note.getVisibility() != View.VISIBLE && servers.getChildCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("==== " + login.getClass().getSimpleName() + " ====");
        print(login.getWindow().getDecorView());
        System.out.println("====");
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
