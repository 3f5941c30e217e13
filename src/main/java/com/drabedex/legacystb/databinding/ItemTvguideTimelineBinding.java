/*
 * Holds the single TextView of a guide timeline item, found once under the item's root by the id
 * textView5 in the constructor.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.drabedex.legacystb.R;

public class ItemTvguideTimelineBinding extends ViewDataBinding {

    public final TextView textView5;

    public ItemTvguideTimelineBinding(View root) {
        super(root);
        textView5 = root.findViewById(R.id.textView5);
    }
}
