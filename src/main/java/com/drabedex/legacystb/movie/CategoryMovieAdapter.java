/*
 * Lists movie categories with one selected row, row 0 at start, which takes focus each time it is
 * bound. A click hands the category to the listener, moves the selection and rebinds the old and
 * new rows so their colours follow it. Gaining or losing focus only recolours the row. The
 * selection lives only here, as a position into the list held by reference.
 */
package com.drabedex.legacystb.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.CategoryMovieModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Movie category list with one selected row, like CategoryAdapter. The listener receives the
 * category, its position and always true.
 */
public class CategoryMovieAdapter extends RecyclerView.Adapter<CategoryMovieAdapter.CategoryViewHolder> {

    private List<CategoryMovieModel> list;

    private Function3<CategoryMovieModel, Integer, Boolean, Unit> itemActionListener;

    public CategoryMovieAdapter(List<CategoryMovieModel> list, Function3<CategoryMovieModel, Integer, Boolean, Unit> itemActionListener) {
        this.list = list;
        this.itemActionListener=itemActionListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Position of the selected row; starting at 0 marks the first category selected and focused
     * before any click.
     */
    private int selected=0;



    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.name.setText(list.get(position).getCategoryName());
        // Focus colours are set directly and not derived from the selection: a row losing focus
        // gets colorFocusedClear even when it is selected, and keeps it until its next bind.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocused));
            } else {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorFocusedClear));
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // position is the one captured at bind, so the listener gets the row as it stood then.
            itemActionListener.invoke(list.get(position),position,true);
            int oldPos=selected;
            selected=position;
            // Rebinding both rows moves the selected colour. For example, with selected 0, a click
            // on row 3 turns row 0 unselected, and row 3 turns selected and takes focus again.
            // Clicking the selected row rebinds it twice.
            notifyItemChanged(oldPos);
            notifyItemChanged(selected);
        });
        if (selected == position) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorSelected));
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorUnSelected));
        }
        if (position == selected) {
            holder.itemView.requestFocus();
        }
        if (selected == -1 && position == 0) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false));
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            card = itemView.findViewById(R.id.card);
        }
    }
}
