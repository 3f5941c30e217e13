/*
 * Resolves the TV guide screen's top-level views under the given root and hands two subtrees to
 * nested bindings: view_main goes to LayoutTvGuideMainBinding, which holds the guide and player
 * views, and layout_progress goes to LayoutProgressBinding.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/activity_tv_guide.xml: its views by id.
 */
public class ActivityTvGuideBinding extends ViewDataBinding {

    public final TextView btnBack;
    public final ImageView imgBg;
    public final RecyclerView menuRecyclerview;
    public final LinearLayout viewMenu;
    public final LayoutTvGuideMainBinding viewMain;
    public final LayoutProgressBinding layoutProgress;

    public ActivityTvGuideBinding(View root) {
        super(root);
        btnBack = root.findViewById(R.id.btn_back);
        imgBg = root.findViewById(R.id.img_bg);
        menuRecyclerview = root.findViewById(R.id.menu_recyclerview);
        viewMenu = root.findViewById(R.id.view_menu);
        // LayoutTvGuideMainBinding searches only under view_main, so its views must sit inside
        // that subtree to be found.
        viewMain = new LayoutTvGuideMainBinding(root.findViewById(R.id.view_main));
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
