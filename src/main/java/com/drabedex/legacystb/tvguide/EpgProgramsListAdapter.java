/*
 * Lays out one channel's programmes as cells whose width grows with their duration, so the row
 * lines up with the guide's time header. Each bind sizes the cell with getWidth, fills in the
 * title and the start-to-end clock times, and picks a background: one colour for the programme on
 * air and another for the rest. Focusing a cell switches it to the focus colour and calls the
 * focus callback. Losing focus restores the colour chosen at bind, and a click calls the click
 * callback.
 */
package com.drabedex.legacystb.tvguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.utils.Constants;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One channel's programmes side by side, each as wide as it lasts on the guide's time scale. The
 * callbacks take (position, event).
 */
public class EpgProgramsListAdapter extends RecyclerView.Adapter<EpgProgramsListAdapter.ViewHolder> {

    /**
     * The adapter keeps the list it is given and reads its size on every getItemCount call.
     */
    private List<TvGuideEPGEventModel> list;
    /**
     * Neither callback is null-checked, so both must be non-null before a cell can be focused or
     * clicked.
     */
    private Function2<Integer, TvGuideEPGEventModel, Unit> onClickListener, onFocusListener;

    public EpgProgramsListAdapter(List<TvGuideEPGEventModel> list,
                                  Function2<Integer, TvGuideEPGEventModel, Unit> onClickListener,
                                  Function2<Integer, TvGuideEPGEventModel, Unit> onFocusListener) {
        this.list = list;
        this.onClickListener = onClickListener;
        this.onFocusListener = onFocusListener;
    }

    /**
     * Pixels for a length of time. A half-hour cell of the time header (item_tvguide_timeline) is
     * _80sdp wide, so programmes line up with the times above them.
     */
    public static int getWidth(Context context, long millis) {
        // Minutes times the pixel width of half an hour, divided by 30. For example, if _80sdp
        // resolves to 160 px, a 45-minute programme (2,700,000 ms) gives 45 * 160 / 30 = 240 px.
        // Dividing by 60000f keeps fractional minutes, and Math.round takes the nearest pixel.
        return Math.round(millis / 60000f * context.getResources().getDimension(R.dimen._80sdp) / 30);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tvguide_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TvGuideEPGEventModel event = list.get(position);
        Context context = holder.itemView.getContext();
        Date start = event.getStartTime();
        Date end = event.getEndTime();

        // The width is set on every bind because a recycled holder may have shown a programme of a
        // different length.
        holder.itemView.getLayoutParams().width = getWidth(context, end.getTime() - start.getTime());
        holder.title.setText(event.getTitle());
        // The text shows both ends of the programme in Constants.clockFormat, joined by " - ".
        holder.time.setText(Constants.clockFormat.format(start) + " - " + Constants.clockFormat.format(end));

        // The programme on air now keeps its own colour whenever it is not focused
        int background = context.getResources().getColor(event.isCurrent() ? R.color.epg_event_layout_background_current : R.color.colorUnSelected);
        // This colour is worked out once per bind and captured by the focus listener below, so
        // losing focus goes back to the current or unselected colour, not to a fixed one.
        holder.viewProgram.setBackgroundColor(background);
        // The listeners are replaced on each bind, so a recycled holder reports its new programme
        // and not the one it showed before.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.viewProgram.setBackgroundColor(context.getResources().getColor(R.color.colorFocused));
                // The position passed on is the one captured at bind time.
                onFocusListener.invoke(position, event);
            } else
                holder.viewProgram.setBackgroundColor(background);
        });
        holder.itemView.setOnClickListener(view -> onClickListener.invoke(position, event));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner holder that looks up the cell's background view and its two texts once, when the item
     * layout is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View viewProgram;
        TextView title, time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewProgram = itemView.findViewById(R.id.view_program);
            title = itemView.findViewById(R.id.txt_title);
            time = itemView.findViewById(R.id.txt_time);
        }
    }
}
