/*
 * Resolves the catchup fragment's single list and its progress overlay under the given root in the
 * constructor; the view with id layout_progress becomes the root of a nested
 * LayoutProgressBinding.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/fg_catchup.xml: its views by id.
 */
public class FgCatchupBinding extends ViewDataBinding {

    public final RecyclerView recyclerview;
    public final LayoutProgressBinding layoutProgress;

    public FgCatchupBinding(View root) {
        super(root);
        recyclerview = root.findViewById(R.id.recyclerview);
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
