/*
 * Finds four views of the catchup screen under the given root once, in the constructor, and keeps
 * them in final fields; an id the inflated layout lacks leaves its field null, since findViewById
 * returns null when nothing matches.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/activity_catchup.xml: its views by id.
 */
public class ActivityCatchupBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final ImageView imgBg;
    public final ImageView imgChannel;
    public final TextView lblCurrentTime;

    public ActivityCatchupBinding(View root) {
        super(root);
        container = root.findViewById(R.id.container);
        imgBg = root.findViewById(R.id.img_bg);
        imgChannel = root.findViewById(R.id.img_channel);
        lblCurrentTime = root.findViewById(R.id.lbl_current_time);
    }
}
