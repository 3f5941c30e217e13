/*
 * Binds each EPGChannel to one guide row: a name, an icon loaded with Glide, a clickable channel
 * cell, and a nested horizontal list of that channel's programmes built by EpgProgramsListAdapter.
 * Clicks and focus changes in the nested list and on the channel cell are reported through the two
 * four-argument callbacks. Each call passes the channel row position, the programme position, the
 * channel and the event. Horizontal scroll deltas from the nested list go to the
 * DevScrollListener. The selected field survives rebinds, so a clicked row keeps its highlight and
 * asks for focus when it is bound again.
 */
package com.drabedex.legacystb.tvguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.ItemTvguideBinding;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.utils.DevScrollListener;
import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.ViewHolder> {

    private List<EPGChannel> list;

    private Context context;
    /**
     * Position of the last clicked channel row, or -1 before any click. onBindViewHolder
     * highlights and focuses the row whose position matches.
     */
    private int selected = -1;
    /**
     * Set to the row position whose channel cell last gained focus.
     */
    private int focus = 0;

    /**
     * Called with the channel row, the programme position, the channel and the event. The
     * programme position is -1 when the channel cell itself was clicked.
     */
    private Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onClickListener;
    private DevScrollListener devScrollListener;
    private Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onFocusListener;

    EpgAdapter(List<EPGChannel> list, Context context,
               Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onClickListener,
               Function4<Integer, Integer, EPGChannel, TvGuideEPGEventModel, Unit> onFocusListener,
               DevScrollListener devScrollListener

    ) {
        this.list = list;
        this.context = context;
        this.onClickListener = onClickListener;
        this.onFocusListener = onFocusListener;
        this.devScrollListener = devScrollListener;

    }

    @NonNull
    @Override
    public EpgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTvguideBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_tvguide,
                parent, false);
        return new EpgAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull EpgAdapter.ViewHolder holder, int position) {
        // Every listener below captures this position and channel, so it reports the values from
        // this bind. setList triggers a full rebind, which refreshes them.
        EPGChannel channel = list.get(position);

        holder.binding.txtChannel.setText(channel.getName());

        Glide.with(context).load(channel.getStreamIcon()).into(holder.binding.imgChannel);

        // A fresh layout manager and programme adapter are made on each bind, because a recycled
        // holder may have shown another channel.
        holder.binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        List<TvGuideEPGEventModel> events = channel.getEvents();
        // Wraps the programme list's two-argument callbacks into the four-argument ones by adding
        // this row's position and channel.
        EpgProgramsListAdapter epgAdapter = new EpgProgramsListAdapter(events, (eventPosition, event) -> {
            onClickListener.invoke(position, eventPosition, channel, event);
            return null;
        }, (eventPosition, event) -> {
            onFocusListener.invoke(position, eventPosition, channel, event);
            return null;
        });


        holder.binding.recyclerView.setAdapter(epgAdapter);


        // A recycled holder keeps the listener of its earlier bind
        holder.binding.recyclerView.clearOnScrollListeners();
        holder.binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Forward the programme row's scroll so the guide can keep rows in sync
                devScrollListener.onScrolled(dx, dy);


            }
        });


        holder.binding.viewChannel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focus = position;
                    holder.binding.viewChannel.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocused));

                    // Focus on the channel cell reports programme position -1 with the channel's
                    // last event, or null when the channel has no events. With three events,
                    // events.get(2) is passed.
                    onFocusListener.invoke(position, -1, channel, events.size() > 0 ? events.get(events.size() - 1) : null);
                } else {

                    holder.binding.viewChannel.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocusedClear));

                }
            }
        });
        holder.binding.viewChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.invoke(position, -1, channel, events.size() > 0 ? events.get(events.size() - 1) : null);

                // The old and the new row are both refreshed. The old one is rebound with the
                // clear colour, and the new one with the focused colour and a focus request.
                // Clicking the same row twice notifies that row twice.
                int selectedOld = selected;
                selected = position;
                notifyItemChanged(selectedOld);
                notifyItemChanged(selected);


            }
        });


        // A recycled holder keeps its last background, so both branches set a colour explicitly.
        if (selected == position) {
            holder.binding.viewChannel.requestFocus();
            holder.binding.viewChannel.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocused));
        } else {

            holder.binding.viewChannel.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocusedClear));

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ItemTvguideBinding binding;

        public ViewHolder(ItemTvguideBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setList(List<EPGChannel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
