/*
 * Resolves one TV guide row's views under that row's root in the constructor: the channel image,
 * the channel name, the channel layout and a nested list. The lookup is scoped to this root, so
 * each row's binding reaches only its own views.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

public class ItemTvguideBinding extends ViewDataBinding {

    public final ImageView imgChannel;
    public final RecyclerView recyclerView;
    public final TextView txtChannel;
    public final LinearLayout viewChannel;

    public ItemTvguideBinding(View root) {
        super(root);
        imgChannel = root.findViewById(R.id.img_channel);
        recyclerView = root.findViewById(R.id.recycler_view);
        txtChannel = root.findViewById(R.id.txt_channel);
        viewChannel = root.findViewById(R.id.view_channel);
    }
}
