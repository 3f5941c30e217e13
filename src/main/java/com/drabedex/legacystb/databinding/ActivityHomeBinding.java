/*
 * Resolves the home screen's views under the given root into final fields in one pass in the
 * constructor: a back label, a container frame, the logo, background and search images, the menu
 * list and its layout, plus the progress overlay wrapped in a nested binding.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/activity_home.xml: its views by id.
 */
public class ActivityHomeBinding extends ViewDataBinding {

    /**
     * btnBack is a TextView field, so btn_back must be a TextView or a subclass in the layout, or
     * the constructor's cast fails.
     */
    public final TextView btnBack;
    public final FrameLayout container;
    public final ImageView imgAppLogo;
    public final ImageView imgBg;
    public final ImageView imgSearch;
    public final RecyclerView menuRecyclerview;
    public final ConstraintLayout viewMenu;
    public final LayoutProgressBinding layoutProgress;

    public ActivityHomeBinding(View root) {
        super(root);
        btnBack = root.findViewById(R.id.btn_back);
        container = root.findViewById(R.id.container);
        imgAppLogo = root.findViewById(R.id.img_app_logo);
        imgBg = root.findViewById(R.id.img_bg);
        imgSearch = root.findViewById(R.id.img_search);
        menuRecyclerview = root.findViewById(R.id.menu_recyclerview);
        viewMenu = root.findViewById(R.id.view_menu);
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
