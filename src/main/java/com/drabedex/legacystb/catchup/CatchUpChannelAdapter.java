/*
 * Lists catch-up channels as rows showing a name and a stream icon. It tracks the clicked row in
 * selected and the last focused row in focus. A focus change colours the row and reports the
 * channel to onFocusListener; a click reports it to channelActionListener and rebinds the old and
 * new selected rows. At bind time, a row that is selected or was last focused gets a tinted
 * background and requests focus, so focus comes back to it after a rebind.
 */
package com.drabedex.legacystb.catchup;

import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class CatchUpChannelAdapter extends RecyclerView.Adapter<CatchUpChannelAdapter.ChannelViewHolder> {

    private List<EPGChannel> list;
    /**
     * selected starts at -1, so no row counts as clicked; focus starts at 0, so the first row is
     * highlighted and takes focus when it is first bound.
     */
    private int selected = -1, focus = 0;

    private Function2<EPGChannel, Integer, Unit> channelActionListener, onFocusListener;

    public CatchUpChannelAdapter(List<EPGChannel> list, Function2<EPGChannel, Integer, Unit> channelActionListener, Function2<EPGChannel, Integer, Unit> onFocusListener) {
        this.list = list;
        this.channelActionListener = channelActionListener;
        this.onFocusListener = onFocusListener;
    }

    // Newest channels first
    private void sortList(List<EPGChannel> channels) {
        list = new ArrayList<>(channels);
        Collections.sort(list, (first, second) -> second.getAdded().compareTo(first.getAdded()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Recorded so that a later rebind of this row, for example after setList,
                    // highlights it and asks for focus again.
                    focus = position;
                    holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocused));
                    onFocusListener.invoke(list.get(position), position);
                } else
                    holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocusedClear));
            }
        });

        // The click reports the channel first and then moves the selection, rebinding the previous
        // and the new row.
        holder.itemView.setOnClickListener(view -> {
            channelActionListener.invoke(list.get(position), position);
            int previous = selected;
            selected =position;
            notifyItemChanged(previous);
            notifyItemChanged(selected);
        });
        holder.image_play.setVisibility(View.VISIBLE);

        // Loads the stream icon with a request for the app logo as its thumbnail, so the logo
        // shows until the icon arrives; DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk.
        Glide.with(holder.image_play).load(list.get(position).getStreamIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(holder.image_play).load(MyApp.instance.getAppLogo())).into(holder.image_play);
        // A row counts as highlighted when it was clicked or last focused. For example, with
        // selected 3 and focus 7, rows 3 and 7 both get the tint and each asks for focus in turn
        // as it is bound.
        if (selected == position || focus == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#602962FF"));
            holder.itemView.requestFocus();
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#002962FF"));
            Glide.with(holder.image_play).load(list.get(position).getStreamIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(holder.image_play).load(MyApp.instance.getAppLogo())).into(holder.image_play);
        }
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_catchup, viewGroup, false));
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image_play;

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            image_play = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Replaces the list by reference and redraws every row. selected and focus keep their indices,
     * so they now point at whichever channels sit at those positions.
     */
    public void setList(List<EPGChannel> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
