package com.drabedex.legacystb.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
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
 * channel's programmes on the same time scale (EpgTimeLineAdapter and EpgAdapter). The header and
 * every row show the same time at their left edge: offset pixels after the header's first slot.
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

    private long firstSlot;
    private int offset;
    private List<List<TvGuideEPGEventModel>> rowEvents = new ArrayList<>();
    // Set while the guide moves a row itself, so its scroll is not passed on again
    private boolean syncing;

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
        // EpgAdapter gives a row a new layout manager on each bind, so a bound row starts at its
        // first programme until it is moved to the guide's time
        channelList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                moveRow(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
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
     * Rebuilds the header and the channel rows from the data and moves the guide to now: the
     * current half hour is first in the header and in every row. The rows are built anew, so
     * there is no earlier place to animate from and withAnimation is not used.
     */
    public void recalculateAndRedraw(boolean withAnimation) {
        List<EPGChannel> channels = new ArrayList<>();
        rowEvents = new ArrayList<>();
        long start = Long.MAX_VALUE, end = 0;
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            channels.add(epgData.getChannel(i));
            // Events come sorted by start, so the first and last bound the channel's programmes
            List<TvGuideEPGEventModel> events = epgData.getEvents(i);
            rowEvents.add(events);
            if (!events.isEmpty()) {
                start = Math.min(start, events.get(0).getStart());
                end = Math.max(end, events.get(events.size() - 1).getEnd());
            }
        }

        List<Long> slots = new ArrayList<>();
        firstSlot = start - start % HALF_HOUR;
        for (long slot = firstSlot; slot < end; slot += HALF_HOUR) {
            slots.add(slot);
        }
        timeLine.setAdapter(new EpgTimeLineAdapter(getContext(), slots));
        long now = System.currentTimeMillis();
        long shown = Math.max(firstSlot, now - now % HALF_HOUR);
        timeLineLayout.scrollToPositionWithOffset((int) ((shown - firstSlot) / HALF_HOUR), 0);
        offset = width(shown - firstSlot);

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
        // A row scrolled sideways takes the header and the other laid-out rows along
        DevScrollListener onScroll = (dx, dy) -> {
            if (syncing || dx == 0)
                return;
            offset += dx;
            timeLine.scrollBy(dx, 0);
            for (int i = 0; i < channelList.getChildCount(); i++)
                moveRow(channelList.getChildAt(i));
        };
        channelList.setAdapter(new EpgAdapter(channels, getContext(), onClick, onFocus, onScroll));
    }

    private int width(long millis) {
        return EpgProgramsListAdapter.getWidth(getContext(), millis);
    }

    private int width(TvGuideEPGEventModel event) {
        return width(event.getEnd() - event.getStart());
    }

    /**
     * Puts the row's programmes at the guide's offset: a laid-out row scrolls by the difference,
     * a row not laid out since its bind opens there.
     */
    private void moveRow(View row) {
        int position = channelList.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION || rowEvents.get(position).isEmpty())
            return;
        List<TvGuideEPGEventModel> events = rowEvents.get(position);
        RecyclerView programmes = row.findViewById(R.id.recycler_view);
        int target = offset - width(events.get(0).getStart() - firstSlot);
        View first = programmes.getChildAt(0);
        if (first != null) {
            int shown = -first.getLeft();
            for (int i = 0; i < programmes.getChildAdapterPosition(first); i++)
                shown += width(events.get(i));
            syncing = true;
            programmes.scrollBy(target - shown, 0);
            syncing = false;
        } else {
            int i = 0;
            for (; i < events.size() - 1 && target >= width(events.get(i)); i++)
                target -= width(events.get(i));
            ((LinearLayoutManager) programmes.getLayoutManager()).scrollToPositionWithOffset(i, -target);
        }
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
