/*
 * RecyclerView adapter for menu entries with a title and icon, tracking one selected row index
 * that starts at 0. A click passes the entry and its position to the listener, then rebinds the
 * previous and new selected rows so only one row carries the selected color. Focus changes color
 * the row and enlarge its title, separately from the selection color set at bind time.
 */
package com.drabedex.legacystb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.MenuModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    List<MenuModel> list;
    Context context;
    Function2<MenuModel, Integer, Unit> clickListener;

    public MenuAdapter(List<MenuModel> list, Context context, Function2<MenuModel, Integer, Unit> clickListener) {
        this.list = list;
        // Only used to resolve the selected and unselected color resources.
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    int selected = 0;

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.name.setText(list.get(position).getTitle());
        // Any exception from setting the icon resource is ignored, so the title and listeners are
        // still bound.
        try {
            holder.imgIcon.setImageResource(list.get(position).getImg());
        } catch (Exception e){

        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#2962FF"));
                    // The title grows by ten percent while the row has focus and returns to normal
                    // size when focus leaves.
                    holder.name.setScaleX(1.1f);
                    holder.name.setScaleY(1.1f);

                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#002962FF"));
                    holder.name.setScaleX(1f);
                    holder.name.setScaleY(1f);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener sees the old selected value, because selected is only updated after
                // it returns.
                clickListener.invoke(list.get(position),position);
                int oldPos = selected;
                selected = position;
                notifyItemChanged(oldPos);
                notifyItemChanged(selected);
            }
        });
        // The selected row (row 0 until a click) asks for focus when it is bound, as in
        // CategoryAdapter, so a rebind of the old row leaves focus on the clicked one.
        if (position == selected) {
            holder.itemView.requestFocus();
        }
        // Here the selection color is applied after the focus request, the reverse of
        // CategoryAdapter's order.
        if (selected == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorUnSelected));
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false));
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imgIcon;


        public MenuViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            imgIcon = itemView.findViewById(R.id.img_icon);
        }
    }
}
