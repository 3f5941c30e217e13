/*
 * Lists the EPG events of a channel as rows showing a decoded title and a start time. Focus
 * darkens the row and reports the event to onFocusListener; a click reports the position and the
 * event to onClickListener and rebinds the old and new clicked rows. setEpgModels swaps in a new
 * list and redraws every row.
 */
package com.drabedex.legacystb.catchup;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.EPGEvent;
import com.drabedex.legacystb.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ProgramsCatchUpAdapter extends RecyclerView.Adapter<ProgramsCatchUpAdapter.ProgramViewHolder> {

    private List<EPGEvent> epgModels = new ArrayList<>();
    /**
     * Index of the last clicked row, used only to pick which rows are rebound after a click.
     */
    private int selected = -1;
    /**
     * Both callbacks take the position first and the event second, the reverse of the other
     * adapters' callbacks.
     */
    private Function2<Integer, EPGEvent, Unit> onClickListener, onFocusListener;

    ProgramsCatchUpAdapter(List<EPGEvent> epgModels, Function2<Integer, EPGEvent, Unit> onClickListener, Function2<Integer, EPGEvent, Unit> onFocusListener) {
        this.epgModels = epgModels;
        this.onClickListener = onClickListener;
        this.onFocusListener = onFocusListener;
    }

    @Override
    public int getItemCount() {
        return epgModels.size();
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        EPGEvent model = epgModels.get(position);
        // Titles are stored Base64-encoded
        holder.name.setText(new String(Base64.decode(model.getTitle(), Base64.DEFAULT)));
        Date date = new Date();
        // The new Date carries the start time's millisecond value, which clockFormat renders as
        // the row's time.
        date.setTime(model.getStartTime().getTime());
        holder.time.setText(Constants.clockFormat.format(date));
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorBgDark));
                onFocusListener.invoke(position, model);
            } else
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocusedClear));
        });
        // The click reports the event first, then rebinds the previously clicked row and this one.
        holder.itemView.setOnClickListener(view -> {
            onClickListener.invoke(position, model);
            int previous = selected;
            selected = position;
            notifyItemChanged(previous);
            notifyItemChanged(selected);
        });
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ProgramViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_livetv_program_catchup, viewGroup, false));
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView name, time;

        ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }

    void setEpgModels(List<EPGEvent> epgModels) {
        // Replaces the list by reference; selected keeps its index.
        this.epgModels = epgModels;
        notifyDataSetChanged();
    }
}
