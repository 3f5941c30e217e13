package com.drabedex.legacystb.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.tvguide.epg.EPGClickListener;
import com.drabedex.legacystb.tvguide.epg.EPGData;
import com.drabedex.legacystb.utils.DevScrollListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The TV guide: a header of half-hour times above one row per channel, each row holding the
 * channel's programmes on the same time scale (EpgTimeLineAdapter and EpgAdapter).
 */
public class EPG extends LinearLayout {

    private static final long HALF_HOUR = 30 * 60 * 1000;

    public boolean isDataSet;

    private EPGData epgData;
    private EPGClickListener clickListener;
    private int selectedChannel = 0;

    private final RecyclerView timeLine;
    private final LinearLayoutManager timeLineLayout;
    private final RecyclerView channelList;

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        timeLine = new RecyclerView(context);
        timeLineLayout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        timeLine.setLayoutManager(timeLineLayout);
        // The header only follows the programme rows; the D-pad never stops on it
        timeLine.setFocusable(false);
        timeLine.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams timeLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starts where the programmes start, right of the channel cell of item_tvguide
        timeLineParams.leftMargin = getResources().getDimensionPixelSize(R.dimen._120sdp);
        addView(timeLine, timeLineParams);

        channelList = new RecyclerView(context);
        channelList.setLayoutManager(new LinearLayoutManager(context));
        addView(channelList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setEPGClickListener(EPGClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEPGData(EPGData epgData) {
        this.epgData = epgData;
        isDataSet = epgData != null;
    }

    public EPGData getEpgData() {
        return epgData;
    }

    /**
     * Rebuilds the header and the channel rows from the data. Both start again at the beginning,
     * so there is nothing to animate and withAnimation is not used.
     */
    public void recalculateAndRedraw(boolean withAnimation) {
        List<EPGChannel> channels = new ArrayList<>();
        long start = Long.MAX_VALUE, end = 0;
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            channels.add(epgData.getChannel(i));
            // Events come sorted by start, so the first and last bound the channel's programmes
            List<TvGuideEPGEventModel> events = epgData.getEvents(i);
            if (!events.isEmpty()) {
                start = Math.min(start, events.get(0).getStart());
                end = Math.max(end, events.get(events.size() - 1).getEnd());
            }
        }

        List<Long> slots = new ArrayList<>();
        long firstSlot = start - start % HALF_HOUR;
        for (long slot = firstSlot; slot < end; slot += HALF_HOUR) {
            slots.add(slot);
        }
        timeLine.setAdapter(new EpgTimeLineAdapter(getContext(), slots));
        // Rows begin at the first programme, which may be past the half hour the header starts on
        timeLineLayout.scrollToPositionWithOffset(0,
                -Math.round((start - firstSlot) / 60000f * EpgProgramsListAdapter.getMinuteWidth(getContext())));

        // EpgAdapter stores its third argument as the click listener and its fourth as the focus
        // listener. A channel cell reports -1 as the programme position.
        Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onClick = (channelPosition, programPosition, channel, event) -> {
            selectedChannel = channelPosition;
            if (programPosition == -1)
                clickListener.onChannelClicked(channelPosition, channel);
            else
                clickListener.onEventClicked(channelPosition, programPosition, event);
            return null;
        };
        Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onFocus = (channelPosition, programPosition, channel, event) -> {
            selectedChannel = channelPosition;
            return null;
        };
        DevScrollListener onScroll = (dx, dy) -> timeLine.scrollBy(dx, 0);
        channelList.setAdapter(new EpgAdapter(channels, getContext(), onClick, onFocus, onScroll));
    }

    /**
     * Scrolls to the channel's row and focuses its channel cell once the row is laid out.
     */
    public void setSelectedChannel(int position) {
        selectedChannel = position;
        channelList.scrollToPosition(position);
        channelList.post(() -> {
            RecyclerView.ViewHolder holder = channelList.findViewHolderForAdapterPosition(position);
            if (holder != null)
                holder.itemView.findViewById(R.id.view_channel).requestFocus();
        });
    }

    /**
     * The selected channel's programme on air now, or null.
     */
    public TvGuideEPGEventModel getLiveEpg() {
        for (TvGuideEPGEventModel event : epgData.getEvents(selectedChannel)) {
            if (event.isCurrent())
                return event;
        }
        return null;
    }

    public void clearEPGImageCache() {
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Up and down move between channels, centre plays the selected one. Other keys go to the
     * focused row.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isDataSet && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectedChannel > 0)
                        setSelectedChannel(selectedChannel - 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedChannel < epgData.getChannelCount() - 1)
                        setSelectedChannel(selectedChannel + 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    clickListener.onChannelClicked(selectedChannel, epgData.getChannel(selectedChannel));
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
