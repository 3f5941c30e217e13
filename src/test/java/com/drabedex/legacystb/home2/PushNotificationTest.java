/*
 * Checks that push messages given to the messaging service appear on the notification screen,
 * newest first, whether title and body come as plain keys or as notification keys. The screen is
 * built once before any message to capture its empty state, then again after two messages sent one
 * day apart.
 */
package com.drabedex.legacystb.home2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.drabedex.legacystb.AppTest;
import com.drabedex.legacystb.push.NotificationActivity;
import com.drabedex.legacystb.push.PushMessagingService;
import com.drabedex.legacystb.utils.Constants;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class PushNotificationTest extends AppTest {

    /**
     * Builds a message from a bundle whose "google.sent_time" entry gives the sent time the screen
     * formats and sorts by.
     */
    private static RemoteMessage message(long sentTime, String titleKey, String title, String bodyKey, String body) {
        Bundle bundle = new Bundle();
        bundle.putLong("google.sent_time", sentTime);
        bundle.putString(titleKey, title);
        bundle.putString(bodyKey, body);
        // Only messages using the notification-style key prefix get the marker, so the other
        // message stays a plain data message.
        if (titleKey.startsWith("gcm."))
            bundle.putString("gcm.n.e", "1"); // FCM marks a notification message so
        return new RemoteMessage(bundle);
    }

    @Test
    public void receivedMessagesAreListedNewestFirst() {
        assertEquals(Arrays.asList("Notification", "No Notification"),
                texts(Robolectric.buildActivity(NotificationActivity.class).setup().get()));

        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(message(1700000000000L, "title", "Maintenance", "body", "Tonight at 2:00"));
        // Sent 86400000 ms, one day, after the first, so it must be listed first.
        service.onMessageReceived(message(1700086400000L, "gcm.notification.title", "New channels", "gcm.notification.body", "Sport Two is live"));

        assertEquals(Arrays.asList("Notification",
                        "New channels", Constants.catchupFormat.format(1700086400000L), "Sport Two is live",
                        "Maintenance", Constants.catchupFormat.format(1700000000000L), "Tonight at 2:00"),
                texts(Robolectric.buildActivity(NotificationActivity.class).setup().get()));
    }
}
