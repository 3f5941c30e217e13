/*
 * Resolves the live TV screen's views under the given root into final fields in the constructor:
 * three plain buttons, the player controls, channel and background images, the time and title
 * labels, two lists, the seek bar, the video surface and several layouts, plus the progress
 * overlay in a nested LayoutProgressBinding. The object only holds references; none of the views
 * get listeners, adapters or text here.
 */
package com.drabedex.legacystb.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/activity_live_tv_new.xml: its views by id.
 */
public class ActivityLiveTvNewBinding extends ViewDataBinding {

    /**
     * btn1 to btn3 are Button fields while the other btn fields are ImageView, so the layout must
     * keep those classes under each id or the constructor throws ClassCastException.
     */
    public final Button btn1;
    public final Button btn2;
    public final Button btn3;
    public final ImageView btnAudio;
    public final ImageView btnForward;
    public final ImageView btnResolution;
    public final ImageView btnRewind;
    public final ImageView btnSubtitle;
    public final TextView defLay;
    public final ImageView imgAudioDelay;
    public final ImageView imgBg;
    public final ImageView imgChannel;
    /**
     * imgChannel and imgChannelLogo are separate views from img_channel and img_channel_logo;
     * loading an image into one does not touch the other.
     */
    public final ImageView imgChannelLogo;
    public final ImageView imgFullScreen;
    public final ImageView imgPlay;
    public final ImageView imgSearch;
    public final ImageView imgStar;
    public final TextView lblCurrentTime;
    public final TextView lblEndTime;
    public final TextView lblStartTime;
    public final TextView lblTitle;
    public final RecyclerView menuRecyclerview;
    /**
     * menuRecyclerview and programsRecyclerview are two independent lists from menu_recyclerview
     * and programs_recyclerview.
     */
    public final RecyclerView programsRecyclerview;
    public final SeekBar seekbar;
    public final SurfaceView surfaceView;
    public final TextView txtDec;
    public final TextView txtTitle;
    /**
     * viewBtnCatchup is bound as a TextView, so the view under view_btn_catchup must be a TextView
     * or a subclass.
     */
    public final TextView viewBtnCatchup;
    public final LinearLayout viewController;
    public final LinearLayout viewEpgTimes;
    public final View viewOverlap1;
    public final ConstraintLayout viewPlayer;
    public final LayoutProgressBinding layoutProgress;

    /**
     * Lookups run in field order, each a search of the whole tree under root; one failing cast
     * stops construction, so no partly filled binding is returned.
     */
    public ActivityLiveTvNewBinding(View root) {
        super(root);
        btn1 = root.findViewById(R.id.btn1);
        btn2 = root.findViewById(R.id.btn2);
        btn3 = root.findViewById(R.id.btn3);
        btnAudio = root.findViewById(R.id.btn_audio);
        btnForward = root.findViewById(R.id.btn_forward);
        btnResolution = root.findViewById(R.id.btn_resolution);
        btnRewind = root.findViewById(R.id.btn_rewind);
        btnSubtitle = root.findViewById(R.id.btn_subtitle);
        defLay = root.findViewById(R.id.def_lay);
        imgAudioDelay = root.findViewById(R.id.img_audio_delay);
        imgBg = root.findViewById(R.id.img_bg);
        imgChannel = root.findViewById(R.id.img_channel);
        imgChannelLogo = root.findViewById(R.id.img_channel_logo);
        imgFullScreen = root.findViewById(R.id.img_full_screen);
        imgPlay = root.findViewById(R.id.img_play);
        imgSearch = root.findViewById(R.id.img_search);
        imgStar = root.findViewById(R.id.img_star);
        lblCurrentTime = root.findViewById(R.id.lbl_current_time);
        lblEndTime = root.findViewById(R.id.lbl_end_time);
        lblStartTime = root.findViewById(R.id.lbl_start_time);
        lblTitle = root.findViewById(R.id.lbl_title);
        menuRecyclerview = root.findViewById(R.id.menu_recyclerview);
        programsRecyclerview = root.findViewById(R.id.programs_recyclerview);
        seekbar = root.findViewById(R.id.seekbar);
        surfaceView = root.findViewById(R.id.surface_view);
        txtDec = root.findViewById(R.id.txt_dec);
        txtTitle = root.findViewById(R.id.txt_title);
        viewBtnCatchup = root.findViewById(R.id.view_btn_catchup);
        viewController = root.findViewById(R.id.view_controller);
        viewEpgTimes = root.findViewById(R.id.view_epg_times);
        viewOverlap1 = root.findViewById(R.id.view_overlap1);
        viewPlayer = root.findViewById(R.id.view_player);
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
