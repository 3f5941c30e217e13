/*
 * Shows a list of menu entries as focusable rows and tracks one selected row by its index. Each
 * bind sets up two listeners. The focus listener scales the row up and reports the entry to
 * onFocusListener, and the click listener reports the entry to clickListener and rebinds the old
 * and new selected rows. On touch devices selection shows as a background colour; on TV it shows
 * by keeping the scale-in animation on the selected row. MyApp.instance.isTV is read on each bind
 * to choose between them.
 */
package com.drabedex.legacystb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.MenuModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    List<MenuModel> list;
    Context context;
    Function2<MenuModel, Integer, Unit> clickListener;
    Function2<MenuModel, Integer, Unit> onFocusListener;
    /**
     * Index of the clicked row, with -1 meaning none yet; both the colour path and the animation
     * path compare the bound position against it.
     */
    int selected = -1;

    public ServerAdapter(List<MenuModel> list, Context context, Function2<MenuModel, Integer, Unit> clickListener, Function2<MenuModel, Integer, Unit> onFocusListener) {
        this.list = list;
        this.context = context;
        this.clickListener = clickListener;
        this.onFocusListener = onFocusListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        holder.name.setText(list.get(position).getTitle());
        // The listener is set again on every bind because holders are reused, and the lambda
        // captures this bind's position.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                try {
                    Animation animScaleIn = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemView.startAnimation(animScaleIn);
                    // setFillAfter keeps the scaled size after the animation ends, so the row
                    // stays enlarged while it has focus.
                    animScaleIn.setFillAfter(true);
                } catch (Exception ignored) {
                }
                onFocusListener.invoke(list.get(position), position);
            } else {
                try {
                    // The selected row keeps its enlarged look when focus leaves it; only other
                    // rows scale back down.
                    if (selected != position) {
                        Animation animScaleOut = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        holder.itemView.startAnimation(animScaleOut);
                        animScaleOut.setFillAfter(true);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickListener.invoke(list.get(position), position);
            // Rebinds both the previous and the new selected row so each shows the change; for
            // example, moving the selection from 2 to 5 rebinds rows 2 and 5.
            int previous = selected;
            selected = position;
            notifyItemChanged(previous);
            notifyItemChanged(selected);
        });

        // The selected row, or the first one before any click, asks for focus when it is bound,
        // so D-pad navigation starts at the top and a rebind of the old row leaves focus alone.
        if (position == Math.max(selected, 0))
            holder.itemView.requestFocus();

        // Touch devices show selection by background colour. On TV the selected row replays the
        // scale-in, and the other rows drop any animation left from an earlier bind.
        if (!MyApp.instance.isTV) {
            if (selected == position)
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
            else
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorUnSelected));
        } else {
            if (selected == position) {
                try {
                    Animation animScaleIn = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemView.startAnimation(animScaleIn);
                    animScaleIn.setFillAfter(true);
                } catch (Exception ignored) {
                }
            } else {
                // A recycled view may still hold the scale from the row it showed before, and
                // clearAnimation removes it.
                holder.itemView.clearAnimation();
            }
        }

    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new ServerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_server, viewGroup, false));
    }

    class ServerViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_server);
        }
    }

}
