/*
 * Shows a list of EPG listings as rows, each with a decoded title and a start-to-end time range.
 * The adapter keeps the list object it is given rather than a copy, so the row count and contents
 * follow whatever the caller puts in it. onCreateViewHolder inflates a row and caches its two text
 * views in ProgramViewHolder, and onBindViewHolder fills them for each position.
 */
package com.drabedex.legacystb.livetv;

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

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Short EPG of the focused channel. It holds the caller's list, which the caller refills in place
 * and then notifies; rows are display only.
 */
public class LiveTvProgramsAdapter extends RecyclerView.Adapter<LiveTvProgramsAdapter.ProgramViewHolder> {

    /**
     * The caller's own list; changes to it reach the screen only after the caller notifies the
     * adapter.
     */
    private List<EPGEvent> epgEvents;

    public LiveTvProgramsAdapter(List<EPGEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    @Override
    public int getItemCount() {
        return epgEvents.size();
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        EPGEvent event = epgEvents.get(position);
        // Titles arrive Base64-encoded.
        holder.name.setText(new String(Base64.decode(event.getTitle(), Base64.DEFAULT), StandardCharsets.UTF_8));
        // Both ends go through the shared clockFormat and are joined with " - ", so a row reads
        // "<start> - <end>".
        holder.time.setText(Constants.clockFormat.format(event.getStartTime()) + " - " + Constants.clockFormat.format(event.getEndTime()));
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params be resolved against it.
        return new ProgramViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_livetv_program, viewGroup, false));
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a recycled row does not repeat findViewById.
         */
        TextView name, time;

        ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }
}
