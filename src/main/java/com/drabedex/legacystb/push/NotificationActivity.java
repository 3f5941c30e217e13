/*
 * Lists the stored push notifications, newest first. It reads them through
 * PushMessagingService.getNotifications, sorts them by sent time, shows the empty label when there
 * are none, and hands the list to NotificationAdapter with a click callback that does nothing.
 */
package com.drabedex.legacystb.push;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.NotificationAdapter;
import com.drabedex.legacystb.models.NotifModel;

import java.util.Collections;
import java.util.List;

/**
 * The received push notifications, newest first.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // A fresh list parsed from preferences, so sorting it leaves the stored order unchanged.
        // The comparator puts b before a: times 1000 and 2000 come out as 2000, 1000.
        List<NotifModel> list = PushMessagingService.getNotifications();
        // Timestamps are the sent times in milliseconds as text.
        Collections.sort(list, (a, b) -> Long.compare(Long.parseLong(b.getTimestamp()), Long.parseLong(a.getTimestamp())));
        findViewById(R.id.txt_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationAdapter(list, this, (model, position) -> null));
    }
}
