/*
 * Shows CatchupModel entries by name and keeps one selected row, starting with the first. Focus
 * swaps the row background, and a click on a different row reports it to onDateClickListener and
 * rebinds the old and new rows. Binding paints the selected row with colorTabBg and shows its
 * indicator, while the other rows use colorUnSelected and hide the indicator.
 */
package com.drabedex.legacystb.catchup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private List<CatchupModel> list;
    /**
     * Starts at 0, so the first entry counts as selected before any click.
     */
    private int selected = 0;
    private Function2<CatchupModel, Integer, Unit> onDateClickListener;

    DateAdapter(List<CatchupModel> list, Function2<CatchupModel, Integer, Unit> onDateClickListener) {
        this.list = list;
        this.onDateClickListener = onDateClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The focused colour matches the selected colour, colorTabBg, which the selected
                // row keeps when focus leaves it.
                if (hasFocus) {
                    holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorTabBg));
                } else
                    holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(selected == position ? R.color.colorTabBg : R.color.colorFocusedClear));
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Clicking the row that is already selected does nothing, so the listener never fires
            // twice in a row for the same entry.
            if (selected != position) {
                onDateClickListener.invoke(list.get(position), position);
                int previous = selected;
                selected = position;
                // For example, selecting row 4 after row 1 rebinds rows 1 and 4, which moves the
                // colour and the indicator.
                notifyItemChanged(previous);
                notifyItemChanged(selected);
            }
        });
        // The first row asks for focus whenever it is bound while it is the selected one.
        if (position == 0 && selected == 0)
            holder.itemView.requestFocus();

        if (selected == position) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorTabBg));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorUnSelected));
            holder.indicator.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_catchup_date, viewGroup, false));
    }

    /**
     * selected keeps its index after the swap, so the row at that position in the new list shows
     * as selected.
     */
    void setList(List<CatchupModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View indicator;

        DateViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
