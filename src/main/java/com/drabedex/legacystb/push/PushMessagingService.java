package com.drabedex.legacystb.push;

import android.util.Log;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.models.NotifModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every received push message in MyApp's MyPreference as a JSON list of NotifModel, in
 * arrival order; NotificationActivity shows them.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String KEY_NOTIFICATIONS = "notifications";

    public static List<NotifModel> getNotifications() {
        Object json = MyApp.instance.getPreference().get(KEY_NOTIFICATIONS);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson((String) json, new TypeToken<List<NotifModel>>() {
        }.getType());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title, body;
        // A notification message carries its texts in getNotification(); a data message in the
        // data map.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
        }
        List<NotifModel> list = getNotifications();
        list.add(new NotifModel(title, body, remoteMessage.getSentTime() + ""));
        MyApp.instance.getPreference().put(KEY_NOTIFICATIONS, new Gson().toJson(list));
    }

    @Override
    public void onNewToken(String token) {
        // The login screen reads the token itself and gives it to the portal.
        Log.d("PushMessagingService", "onNewToken " + token);
    }
}
