/*
 * Drives the MAC login screen against the shared test server and checks the results on
 * MyApp.instance: the login model, the current server position, per-server preferences, the
 * selected server and which activity starts. Each test opens the screen with openPortal and edits
 * the served JSON through server.getData(). It then clicks server rows, refresh or login, so that
 * the screen reads the data again. serverRow finds a row by its visible text among the recycler
 * view's laid-out children, so both the clicks and the focus checks act on the views a user would
 * see.
 */
package com.drabedex.legacystb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.initialization.HomeActivityNew;
import com.drabedex.legacystb.models.DataModelMac;
import com.drabedex.legacystb.utils.Constants;
import com.drabedex.legacystb.utils.SharedPref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class LoginMacTest extends AppTest {

    /**
     * Favourites, hidden channels and the password saved while one server is chosen come back when
     * that server is chosen again. A server chosen for the first time starts with no favourites
     * and the password 0000.
     */
    @Test
    public void chosenServerLogsInWithItsCredentialsAndKeepsItsOwnSettings() {
        LoginMacActivity login = openPortal();
        ImageView logo = login.findViewById(R.id.img_logo);
        ImageView bg = login.findViewById(R.id.img_bg);
        // Both images must hold bitmaps before the test goes on, so the panel's logo and
        // background have been loaded into the screen.
        waitFor("logo and background from the panel", () -> logo.getDrawable() instanceof BitmapDrawable && bg.getDrawable() instanceof BitmapDrawable);

        SharedPref pref = MyApp.instance.pref;
        pref.saveFavLiveTv(Collections.singletonList("101"));
        pref.savePassword("1111");
        // Server 2 is the second row, so currentServerPos becomes 1 and the client's live URLs
        // point at the test server's /live/ path.
        serverRow(login, "Server 2").performClick();
        assertEquals("family", MyApp.instance.loginModel.getUser_name());
        assertEquals("family456", MyApp.instance.loginModel.getPassword());
        assertTrue(MyApp.instance.getIptvclient().buildLiveStreamURL("u", "p", "1", "ts")
                .startsWith("http://localhost:" + server.getPort() + "/live/"));
        assertEquals(1, MyApp.instance.currentServerPos);
        assertTrue(pref.getFavLiveTv().isEmpty());
        assertEquals("0000", pref.getPassword());
        pref.saveHideLiveTv(Collections.singletonList("3"));
        pref.savePassword("2222");

        serverRow(login, "Server 1").performClick();
        assertEquals("demo", MyApp.instance.loginModel.getUser_name());
        assertEquals(List.of("101"), pref.getFavLiveTv());
        assertTrue(pref.getHideLiveTv().isEmpty());
        assertEquals("1111", pref.getPassword());

        serverRow(login, "Server 2").performClick();
        assertEquals(List.of("3"), pref.getHideLiveTv());
        assertEquals("2222", pref.getPassword());
        // A large value is set first, so the later bound check shows that login recomputed the
        // offset rather than keeping an earlier small one.
        Constants.SEVER_OFFSET = 123456789;
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivityNew.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("family", MyApp.instance.lastServerSelected);
        // Panel and app share a clock and zone here, so the offset is under a second.
        assertTrue("offset " + Constants.SEVER_OFFSET, Math.abs(Constants.SEVER_OFFSET) < 1000);
        assertTrue(login.isFinishing());
    }

    /**
     * Refresh brings back the first server even though Server 2 was chosen. After logout, login
     * still reaches the home screen.
     */
    @Test
    public void refreshAndLoginAfterLogoutAskThePortalAgain() {
        LoginMacActivity login = openPortal();
        serverRow(login, "Server 2").performClick();
        // The new login_info text is what the wait below uses to recognise the refreshed answer.
        appInfo().addProperty("login_info", "Refreshed info");
        login.findViewById(R.id.btn_refresh).performClick();
        waitFor("new login info", () -> texts(login).contains("Refreshed info"));
        // A fresh portal answer puts the first server back, with its settings.
        assertEquals("demo", MyApp.instance.loginModel.getUser_name());
        assertEquals(0, MyApp.instance.currentServerPos);

        MyApp.instance.logout();
        // Kept so that assertNotSame can show login built a new data model instead of reusing the
        // one from before logout.
        DataModelMac before = MyApp.instance.dataModelMac;
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivityNew.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNotSame(before, MyApp.instance.dataModelMac);
        assertEquals("demo", MyApp.instance.lastServerSelected);
    }

    /**
     * A changed password on the first device's first server makes login show a toast and stay on
     * the screen. With the server stopped, refresh shows Network Error! and closes the screen.
     */
    @Test
    public void wrongPasswordAndServerDown() {
        LoginMacActivity login = openPortal();
        // Path in the served JSON: devices[0].servers[0].password.
        server.getData().getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonArray("servers")
                .get(0).getAsJsonObject().addProperty("password", "changed");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("toast", () -> "Username is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        server.stop();
        login.findViewById(R.id.btn_refresh).performClick();
        // The screen is closed after the toast is posted, so the toast shows by then.
        waitFor("screen closes", login::isFinishing);
        assertEquals("Network Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maintenanceAndBlockedAppStopLogin() throws Exception {
        appInfo().addProperty("maintenance_mode", true);
        LoginMacActivity login = openPortal();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(List.of("MAINTENANCE MODE ACTIVE PLEASE TRY LATER.", "OK"), texts(alert.getWindow().getDecorView()));
        login.findViewById(R.id.btn_login).performClick();
        // Login still gets far enough to set lastServerSelected to demo, yet no activity may start
        // while maintenance_mode is true.
        waitFor("login", () -> "demo".equals(MyApp.instance.lastServerSelected));
        // The half-second pause leaves time for a late start to appear before the check that none
        // happened.
        Thread.sleep(500);
        waitFor("no home", () -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // OK is the alert's no button: it closes the alert and the screen stays for a refresh.
        alert.findViewById(R.id.btn_no).performClick();
        assertFalse(alert.isShowing());
        assertFalse(login.isFinishing());

        appInfo().addProperty("maintenance_mode", false);
        // With android_stb set to false, the next login must show the blocked alert instead of the
        // home screen.
        appInfo().addProperty("android_stb", false);
        appInfo().addProperty("login_info", "Set-top boxes only");
        login.findViewById(R.id.btn_refresh).performClick();
        waitFor("new portal answer", () -> texts(login).contains("Set-top boxes only"));
        login.findViewById(R.id.btn_login).performClick();
        // Waits for a dialog other than the maintenance alert, which is still the latest one until
        // login shows a new alert.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() != alert);
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals(List.of("You are not able to access this application", "OK"), texts(blocked.getWindow().getDecorView()));
        assertNull(shadowOf(login).getNextStartedActivity());
        blocked.findViewById(R.id.btn_no).performClick();
        assertFalse(blocked.isShowing());
    }

    /**
     * The served app version 1.5 is newer than the app's, so opening the screen shows the update
     * prompt.
     */
    @Test
    public void newerVersionOffersUpdateThatFailsTheSignatureCheck() {
        appInfo().addProperty("sbt_app_version", "1.5");
        LoginMacActivity login = openPortal();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(List.of("New software update Available", "Update Now", "Skip"), texts(prompt.getWindow().getDecorView()));
        // Skip is the prompt's no button; it closes only the prompt and the screen stays open.
        prompt.findViewById(R.id.btn_no).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(login.isFinishing());

        // Refresh reads the portal again and shows a new prompt, so the test can now choose Update
        // Now.
        login.findViewById(R.id.btn_refresh).performClick();
        waitFor("prompt again", () -> ShadowDialog.getLatestDialog() != prompt);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_yes).performClick();
        assertFalse(again.isShowing());
        // After Update Now, the latest dialog is the download progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("download", () -> "Update Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The whole file came down and was then turned down and removed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Legacy.apk").exists());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Checks that after clicking each row in turn, focus stays on the last row clicked and its
     * server is the one logged in.
     */
    @Test
    public void clickedServerKeepsTheFocus() {
        LoginMacActivity login = openPortal();
        // Rows rebound in place: a fresh row takes no focus here in touch mode, on a TV box it does.
        ((RecyclerView) login.findViewById(R.id.recycler_view)).setItemAnimator(null);
        // Focus, then click, for each row. Server 2 comes last, so it must hold focus and its
        // user, family, must be in the login model.
        for (String name : new String[]{"Server 1", "Server 2"}) {
            serverRow(login, name).requestFocus();
            serverRow(login, name).performClick();
            waitFor(name, () -> true);
        }
        assertTrue(serverRow(login, "Server 2").hasFocus());
        assertEquals("family", MyApp.instance.loginModel.getUser_name());
    }

    /**
     * A portal whose only result is a bare address. The test has no assertions of its own and
     * passes when openPortal completes.
     */
    @Test
    public void serverAddressWithoutQueryStillShowsTheServers() throws Exception {
        // A portal whose one server address carries no user and password.
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("app_info", appInfo());
        JsonArray result = new JsonArray();
        result.add("http://localhost:" + server.getPort());
        answer.add("result", result);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 takes any free port, so this portal does not clash with the shared server.
        HttpServer portal = HttpServer.create(new InetSocketAddress(0), 0);
        portal.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        portal.start();
        // Points the iptv.portal property at this portal before the screen is opened.
        System.setProperty("iptv.portal", "http://localhost:" + portal.getAddress().getPort());
        try {
            openPortal();
        } finally {
            // Runs in finally, so the extra portal is stopped even when openPortal fails; 0 means
            // no delay.
            portal.stop(0);
        }
    }

    /**
     * Returns the app_info object inside the served data, so addProperty on it changes what the
     * portal answers next.
     */
    private JsonObject appInfo() {
        return server.getData().getAsJsonObject("app_info");
    }

    /**
     * Searches only the laid-out children. A row scrolled out of view, or a name that is not
     * present, ends in AssertionError.
     */
    private static View serverRow(LoginMacActivity login, String name) {
        RecyclerView list = login.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
