/*
 * Resolves each id of the catchup detail screen under the given root into a final field in the
 * constructor: the playback buttons, two lists, the seek bar, the video surface, the labels and
 * layouts. The progress overlay is wrapped in its own LayoutProgressBinding. Callers read the
 * fields after construction; nothing is looked up again, so views added to the tree later are not
 * picked up.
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

/**
 * Hand-written binding for res/layout/activity_catchup_detail.xml: its views by id.
 */
public class ActivityCatchupDetailBinding extends ViewDataBinding {

    public final ImageView btnAudio;
    public final ImageView btnForward;
    public final ImageView btnPlay;
    public final ImageView btnResolution;
    public final ImageView btnRewind;
    public final ImageView btnSubtitle;
    /**
     * dateRecyclerView and epgRecyclerview are separate lists with distinct ids; no adapter or
     * layout manager is set on either here.
     */
    public final RecyclerView dateRecyclerView;
    public final RecyclerView epgRecyclerview;
    public final ImageView imgBg;
    public final ImageView imgChannel;
    public final ImageView imgClose;
    public final ImageView imgFullScreen;
    public final ImageView imgStar;
    public final TextView lblEndTime;
    public final TextView lblStartTime;
    public final TextView lblTitle;
    public final TextView playTxtDate;
    public final SeekBar seekbar;
    public final SurfaceView surfaceView;
    public final TextView txtDateTime;
    /**
     * txtDec and txtDesc come from different ids, txt_dec and txt_desc, so they are two views and
     * setting the text of one leaves the other unchanged.
     */
    public final TextView txtDec;
    public final TextView txtDesc;
    public final TextView txtProgram;
    public final TextView txtTitle;
    public final LinearLayout viewController;
    public final LinearLayout viewPlayInfo;
    public final ConstraintLayout viewPlayer;
    public final LinearLayout viewTitle;
    public final LayoutProgressBinding layoutProgress;

    /**
     * Each lookup searches the root and its descendants, and the generic findViewById casts to the
     * field's type. A view whose class does not match, for example a TextView under btn_play,
     * throws ClassCastException here rather than at first use.
     */
    public ActivityCatchupDetailBinding(View root) {
        super(root);
        btnAudio = root.findViewById(R.id.btn_audio);
        btnForward = root.findViewById(R.id.btn_forward);
        btnPlay = root.findViewById(R.id.btn_play);
        btnResolution = root.findViewById(R.id.btn_resolution);
        btnRewind = root.findViewById(R.id.btn_rewind);
        btnSubtitle = root.findViewById(R.id.btn_subtitle);
        dateRecyclerView = root.findViewById(R.id.date_recycler_view);
        epgRecyclerview = root.findViewById(R.id.epg_recyclerview);
        imgBg = root.findViewById(R.id.img_bg);
        imgChannel = root.findViewById(R.id.img_channel);
        imgClose = root.findViewById(R.id.img_close);
        imgFullScreen = root.findViewById(R.id.img_full_screen);
        imgStar = root.findViewById(R.id.img_star);
        lblEndTime = root.findViewById(R.id.lbl_end_time);
        lblStartTime = root.findViewById(R.id.lbl_start_time);
        lblTitle = root.findViewById(R.id.lbl_title);
        playTxtDate = root.findViewById(R.id.play_txt_date);
        seekbar = root.findViewById(R.id.seekbar);
        surfaceView = root.findViewById(R.id.surface_view);
        txtDateTime = root.findViewById(R.id.txt_date_time);
        txtDec = root.findViewById(R.id.txt_dec);
        txtDesc = root.findViewById(R.id.txt_desc);
        txtProgram = root.findViewById(R.id.txt_program);
        txtTitle = root.findViewById(R.id.txt_title);
        viewController = root.findViewById(R.id.view_controller);
        viewPlayInfo = root.findViewById(R.id.view_play_info);
        viewPlayer = root.findViewById(R.id.view_player);
        viewTitle = root.findViewById(R.id.view_title);
        // The view with id layout_progress becomes the root of the nested binding, which exposes
        // it as progressView.
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
