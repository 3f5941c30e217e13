/*
 * Each change of the search text filters the channels stored in Realm and shows the matches in a
 * new ChannelAdapter. The text is trimmed and then matched, ignoring letter case, as part of each
 * channel's name. The adapter's click callback passes the chosen channel to the
 * SearchAlertListener.
 */
package com.drabedex.legacystb.setting;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.adapter.ChannelAdapter;
import com.drabedex.legacystb.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel search: the stored channels whose name contains the typed text, in any letter case.
 * Clicking one hands it to the listener; callers dismiss the alert.
 */
public class SearchAlert extends Dialog {

    private final RecyclerView recyclerSearch;
    private SearchAlertListener listener;

    public SearchAlert(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);
        recyclerSearch = findViewById(R.id.recycler_search);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(context));
        EditText txtSearch = findViewById(R.id.txt_search);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty and lists nothing.
                showChannels(s.toString().trim());
            }
        });
    }

    public void setListener(SearchAlertListener listener) {
        this.listener = listener;
    }

    private void showChannels(String text) {
        List<EPGChannel> result = new ArrayList<>();
        // Nothing is listed until something is typed.
        if (!text.isEmpty()) {
            String key = text.toLowerCase();
            // Every stored channel is scanned on each change of the text, and the matches keep the
            // order in which findAll returns them.
            for (EPGChannel channel : MyApp.instance.realm.where(EPGChannel.class).findAll()) {
                // Channels with no name are skipped before toLowerCase. Both sides are lowercased,
                // so "NEWS" matches "Sky News".
                if (channel.getName() != null && channel.getName().toLowerCase().contains(key)) {
                    result.add(channel);
                }
            }
        }
        // A new adapter is set even for an empty result, so matches from earlier text are cleared.
        recyclerSearch.setAdapter(new ChannelAdapter(result, (channel, pos) -> {
            listener.clickedItem(channel);
            // Returns null as the Kotlin function's Unit result; the second callback passed to
            // ChannelAdapter does nothing.
            return null;
        }, (channel, pos) -> null));
    }
}
