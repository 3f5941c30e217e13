/*
 * Shows one time-axis label for each entry in a list of epoch-millisecond times, formatted as a
 * 12-hour clock with an AM/PM marker. The list is held as passed to the constructor, and the label
 * count equals its size.
 */
package com.drabedex.legacystb.tvguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.databinding.ItemTvguideTimelineBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EpgTimeLineAdapter  extends RecyclerView.Adapter<EpgTimeLineAdapter.ViewHolder> {

    /**
     * The constructor always overwrites this empty list.
     */
    private List<Long> list = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list reference, so later changes to it show only after the caller
     * notifies this adapter.
     */
    EpgTimeLineAdapter(Context context, List<Long> list){
        this.context=context;
        this.list=list;
    }



    class ViewHolder extends RecyclerView.ViewHolder{

        ItemTvguideTimelineBinding mBinding;
        ViewHolder(ItemTvguideTimelineBinding mBinding)
        {
            super(mBinding.getRoot());

            this.mBinding = mBinding;
        }
    }

    @NonNull
    @Override
    public EpgTimeLineAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ItemTvguideTimelineBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),R.layout.item_tvguide_timeline,
                parent,false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull EpgTimeLineAdapter.ViewHolder holder, int position) {
        // DateFormat.format takes a Number as milliseconds, in the default time zone. "hh" is a
        // 12-hour hour, so 14:30 shows as "02:30 PM". A new formatter is built on each bind.
        holder.mBinding.textView5.setText(new SimpleDateFormat("hh:mm a").format(list.get(position)));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }




}
