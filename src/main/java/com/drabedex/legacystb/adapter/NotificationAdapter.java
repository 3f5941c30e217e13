/*
 * RecyclerView adapter that lists notifications with a title, a message and a formatted time, and
 * keeps one selected row index starting at 0. A click reports the notification and its position,
 * then rebinds the old and new selected rows to move the selection color. Unlike the other
 * adapters, row 0 requests focus every time it is bound, whatever is selected.
 */
package com.drabedex.legacystb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.models.NotifModel;
import com.drabedex.legacystb.utils.Constants;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    List<NotifModel> list;
    Context context;
    Function2<NotifModel, Integer, Unit> clickListener;

    public NotificationAdapter(List<NotifModel> list, Context context, Function2<NotifModel, Integer, Unit> clickListener) {
        this.list = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    int selected = 0;

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.desc.setText(list.get(position).getMessage());

        // The timestamp string must parse as a decimal long; a null or non-numeric value makes
        // Long.parseLong throw NumberFormatException out of onBindViewHolder. The parsed number is
        // passed to Constants.catchupFormat for display.
        holder.date.setText(Constants.catchupFormat.format(Long.parseLong(list.get(position).getTimestamp())));

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setBackgroundColor(Color.parseColor("#2962FF"));

            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#002962FF"));
            }
        });

        holder.itemView.setOnClickListener(view -> {
            // The listener runs before selected is updated; the two notifyItemChanged calls then
            // repaint the previous and new rows.
            clickListener.invoke(list.get(position), position);
            int oldPos = selected;
            selected = position;
            notifyItemChanged(oldPos);
            notifyItemChanged(selected);
        });

        // This check ignores selected, so any rebind of row 0, such as after a click on it or away
        // from it, asks for focus on row 0 again.
        if (position == 0) {
            holder.itemView.requestFocus();
        }

        if (selected == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorUnSelected));
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false));
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc, date;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.txt_message);
            date = itemView.findViewById(R.id.txt_date);
        }
    }
}
