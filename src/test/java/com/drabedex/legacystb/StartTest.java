/*
 * Startup tests. The launcher activity hands over to the MAC login screen and closes. That screen
 * then shows the device MAC, the panel's servers and its login info. A device the panel does not
 * know is shown the portal's message instead. Both tests rely on the panel and portal setting that
 * AppTest prepares before each test.
 */
package com.drabedex.legacystb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drabedex.legacystb.initialization.Initialize;
import com.drabedex.legacystb.login.LoginMacActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginWithMacAndPortalAnswer() {
        Initialize initialize = Robolectric.buildActivity(Initialize.class).setup().get();
        // Robolectric records the started activity instead of opening it, so the intent is read
        // back from the shadow.
        Intent next = shadowOf(initialize).getNextStartedActivity();
        assertEquals(LoginMacActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after handing over, so it does not stay in the back stack.
        assertTrue(initialize.isFinishing());

        LoginMacActivity login = openPortal();
        List<String> shown = texts(login);
        // The MAC must appear among the shown texts and must not be empty.
        assertTrue(shown.toString(), shown.contains(MyApp.MAC_ADDRESS) && !MyApp.MAC_ADDRESS.isEmpty());
        // Both server names served by the panel must be listed, together with the text "1.4".
        assertTrue(shown.toString(), shown.contains("Server 1") && shown.contains("Server 2") && shown.contains("1.4"));
        assertTrue(shown.toString(), shown.contains(MyApp.instance.dataModelMac.getAppInfo().getLoginInfo()));
    }

    @Test
    public void unknownDeviceShowsPortalMessage() throws Exception {
        // Swaps AppTest's panel for one started without this device's MAC and points the portal at
        // it. Reassigning server makes the @After stop the new panel.
        server.stop();
        server = panel.PanelServer.start(0);
        System.setProperty("iptv.portal", "http://localhost:" + server.getPort());
        LoginMacActivity login = openLogin();
        // An unknown device never gets a server list, so this waits for the note view to appear
        // instead.
        waitFor("portal message", () -> login.findViewById(R.id.txt_note).getVisibility() == View.VISIBLE);
        assertTrue(texts(login).toString(), texts(login).contains("Device " + MyApp.MAC_ADDRESS + " is not registered"));
    }
}
