package com.drabedex.legacystb.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.EPGChannel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Live channel list. selected is the last clicked position and focus the last focused one (-1 for
 * none). No row takes focus on its first bind, so a search field above the list keeps it; the
 * focus listener fires on every row that gains focus.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private List<EPGChannel> list;
    private int selected = -1, focus = -1;
    // The row that had focus before the latest gain, until the main looper moves on (-1 for none)
    private int focusBefore = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Function2<EPGChannel, Integer, Unit> channelActionListener, onFocusListener;

    public ChannelAdapter(List<EPGChannel> list, Function2<EPGChannel, Integer, Unit> channelActionListener, Function2<EPGChannel, Integer, Unit> onFocusListener) {
        this.list = list;
        this.channelActionListener = channelActionListener;
        this.onFocusListener = onFocusListener;
        // Leaving full screen asks the list for focus, which lands on its first row, and rebuilds
        // it at once: the row that had focus before that request is the one the rebind focuses.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (focusBefore != -1)
                    focus = focusBefore;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        EPGChannel channel = list.get(position);
        holder.num.setText(channel.getNum() == null ? "" : channel.getNum() + "");
        holder.name.setText(channel.getName());
        // The star only marks favourites; toggling happens in the player's menu.
        holder.star.setVisibility(channel.isFav() ? View.VISIBLE : View.GONE);
        Glide.with(holder.logo).load(channel.getStreamIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(holder.logo).load(MyApp.instance.getAppLogo())).into(holder.logo);

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Remembered so a rebind (e.g. after leaving full screen) puts focus back here.
                focusBefore = focus;
                focus = position;
                handler.post(() -> focusBefore = -1);
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocused));
                onFocusListener.invoke(channel, position);
            } else {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(
                        selected == position ? R.color.colorSelected : R.color.colorUnSelected));
            }
        });

        holder.itemView.setOnClickListener(view -> {
            channelActionListener.invoke(channel, position);
            // Rebinding the old and the new selected rows moves the highlight to the clicked row.
            int previous = selected;
            selected = position;
            notifyItemChanged(previous);
            notifyItemChanged(selected);
        });

        if (selected == position) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorSelected));
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorUnSelected));
        }
        if (focus == position) {
            holder.itemView.requestFocus();
        }
    }

    // A rebuilt row is bound while it is off the window, where it may not take focus: it asks
    // again once it is back.
    @Override
    public void onViewAttachedToWindow(@NonNull ChannelViewHolder holder) {
        if (focus != -1 && focus == holder.getAdapterPosition())
            holder.itemView.requestFocus();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel, viewGroup, false));
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView num, name;
        ImageView logo, star;

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.txt_num);
            name = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.img_logo);
            star = itemView.findViewById(R.id.img_star);
        }
    }
}
