/*
 * Shows a title-less dialog whose RecyclerView lists dataList through RowAdapter. A click goes
 * from the row to RowAdapter's click listener and on to the caller's MenuAlertListener. The
 * adapter holds the same list instance as dataList, so setDataList refills that list in place
 * instead of replacing it.
 */
package com.drabedex.legacystb.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Option menu: a list of SettingModel rows; a click passes the row's position to the listener,
 * which dismisses the menu or calls setDataList to relabel the rows while it stays open.
 */
public class MenuHomeAlert extends Dialog {

    private final List<SettingModel> dataList = new ArrayList<>();
    private final RowAdapter adapter;
    private MenuAlertListener listener;

    public MenuHomeAlert(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu_home);
        RecyclerView recyclerMenu = findViewById(R.id.recycler_menu);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(context));
        // The lambda reads the listener field on each click, so setListener may come after
        // construction but must come before the first click.
        adapter = new RowAdapter(dataList, position -> listener.onItemClick(position));
        recyclerMenu.setAdapter(adapter);
    }

    public void setListener(MenuAlertListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<SettingModel> list) {
        // Copied, because callers keep changing their own list.
        dataList.clear();
        dataList.addAll(list);
        // A full refresh, since the new list may differ from the old one in length as well as in
        // content.
        adapter.notifyDataSetChanged();
    }

    /**
     * item_setting rows (icon and name) for a list of SettingModel; SettingAlert uses it too.
     */
    static class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        /**
         * Kept by reference: the owner changes this list and then notifies the adapter.
         */
        private final List<SettingModel> list;
        private final MenuAlertListener clickListener;

        RowAdapter(List<SettingModel> list, MenuAlertListener clickListener) {
            this.list = list;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_setting, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            SettingModel model = list.get(position);
            holder.name.setText(model.getName());
            // An icon id of 0 means no icon. A recycled holder may have been hidden for an earlier
            // row, so the icon is made visible again before it is set.
            if (model.getImg() == 0) {
                holder.img.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageResource(model.getImg());
            }
            // The position is read at click time rather than captured at bind, so it still matches
            // the row after items move without a rebind; a row that is being removed reports
            // NO_POSITION, which is -1.
            holder.itemView.setOnClickListener(v -> clickListener.onItemClick(holder.getAdapterPosition()));
        }

        static class RowHolder extends RecyclerView.ViewHolder {
            final ImageView img;
            final TextView name;

            RowHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.txt_name);
            }
        }
    }
}
