/*
 * Resolves the guide and player views under the given root into final fields in the constructor:
 * the EPG grid, player buttons and images, time and title labels, a list, the seek bar, the video
 * surface and text fields. ActivityTvGuideBinding builds it from the view_main subtree, so these
 * lookups see only that part of the screen.
 */
package com.drabedex.legacystb.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;
import com.drabedex.legacystb.tvguide.EPG;

/**
 * Hand-written binding for res/layout/layout_tv_guide_main.xml: its views by id.
 */
public class LayoutTvGuideMainBinding extends ViewDataBinding {

    /**
     * epg is typed as EPG from the tvguide package, so the view under id epg must be that class or
     * a subclass; findViewById's generic cast makes a mismatch throw when the binding is built.
     */
    public final EPG epg;
    public final ImageView imgChannel;
    public final ImageView imgClose;
    public final ImageView imgFullScreen;
    public final ImageView imgPlay;
    public final ImageView imgStar;
    public final TextView lblEndTime;
    public final TextView lblStartTime;
    public final TextView lblTitle;
    public final RecyclerView recyclerView;
    public final SeekBar seekbar;
    public final SurfaceView surfaceView;
    public final TextView txtDateTime;
    public final TextView txtDesc;
    public final TextView txtProgram;
    public final LinearLayout viewController;
    public final ConstraintLayout viewPlayer;
    public final LinearLayout viewTitle;

    /**
     * Unlike the activity bindings, this one builds no LayoutProgressBinding; the guide screen's
     * overlay is reached through the outer ActivityTvGuideBinding.
     */
    public LayoutTvGuideMainBinding(View root) {
        super(root);
        epg = root.findViewById(R.id.epg);
        imgChannel = root.findViewById(R.id.img_channel);
        imgClose = root.findViewById(R.id.img_close);
        imgFullScreen = root.findViewById(R.id.img_full_screen);
        imgPlay = root.findViewById(R.id.img_play);
        imgStar = root.findViewById(R.id.img_star);
        lblEndTime = root.findViewById(R.id.lbl_end_time);
        lblStartTime = root.findViewById(R.id.lbl_start_time);
        lblTitle = root.findViewById(R.id.lbl_title);
        recyclerView = root.findViewById(R.id.recycler_view);
        seekbar = root.findViewById(R.id.seekbar);
        surfaceView = root.findViewById(R.id.surface_view);
        txtDateTime = root.findViewById(R.id.txt_date_time);
        txtDesc = root.findViewById(R.id.txt_desc);
        txtProgram = root.findViewById(R.id.txt_program);
        viewController = root.findViewById(R.id.view_controller);
        viewPlayer = root.findViewById(R.id.view_player);
        viewTitle = root.findViewById(R.id.view_title);
    }
}
