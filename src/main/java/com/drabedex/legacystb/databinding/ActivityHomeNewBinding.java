/*
 * Resolves the views of activity_home_new under the given root into final fields once, in the
 * constructor, and wraps the progress overlay in a LayoutProgressBinding. The five-slot groups
 * lnr, menu and menuLbl map one to one onto ids ending in the same digit; for example lnr3, menu3
 * and menuLbl3 come from lnr3, menu3 and menu_lbl3.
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
 * Hand-written binding for res/layout/activity_home_new.xml: its views by id.
 */
public class ActivityHomeNewBinding extends ViewDataBinding {

    public final ImageView imgAppLogo;
    public final ImageView imgBg;
    public final ImageView imgListBg;
    public final ImageView imgMenuBg;
    public final ImageView imgNext;
    public final ImageView imgPrev;
    public final TextView lblCurrentDay;
    public final TextView lblCurrentTime;
    /**
     * The slot fields are separate final fields, not an array: code that walks all five must name
     * each one, and a sixth slot needs a new field, a new id and a new lookup.
     */
    public final LinearLayout lnr1;
    public final LinearLayout lnr2;
    public final LinearLayout lnr3;
    public final LinearLayout lnr4;
    public final LinearLayout lnr5;
    public final ImageView menu1;
    public final ImageView menu2;
    public final ImageView menu3;
    public final ImageView menu4;
    public final ImageView menu5;
    public final TextView menuLbl1;
    public final TextView menuLbl2;
    public final TextView menuLbl3;
    public final TextView menuLbl4;
    public final TextView menuLbl5;
    public final RecyclerView menuRecyclerview;
    /**
     * viewOverlap1 and viewOverlap2 are typed as plain View, so any view class in the layout fits
     * them and no cast can fail for these two.
     */
    public final View viewOverlap1;
    public final View viewOverlap2;
    public final LayoutProgressBinding layoutProgress;

    /**
     * A missing id leaves its field null rather than failing, so a mistyped id shows up only when
     * that field is first used.
     */
    public ActivityHomeNewBinding(View root) {
        super(root);
        imgAppLogo = root.findViewById(R.id.img_app_logo);
        imgBg = root.findViewById(R.id.img_bg);
        imgListBg = root.findViewById(R.id.img_list_bg);
        imgMenuBg = root.findViewById(R.id.img_menu_bg);
        imgNext = root.findViewById(R.id.img_next);
        imgPrev = root.findViewById(R.id.img_prev);
        lblCurrentDay = root.findViewById(R.id.lbl_current_day);
        lblCurrentTime = root.findViewById(R.id.lbl_current_time);
        lnr1 = root.findViewById(R.id.lnr1);
        lnr2 = root.findViewById(R.id.lnr2);
        lnr3 = root.findViewById(R.id.lnr3);
        lnr4 = root.findViewById(R.id.lnr4);
        lnr5 = root.findViewById(R.id.lnr5);
        menu1 = root.findViewById(R.id.menu1);
        menu2 = root.findViewById(R.id.menu2);
        menu3 = root.findViewById(R.id.menu3);
        menu4 = root.findViewById(R.id.menu4);
        menu5 = root.findViewById(R.id.menu5);
        menuLbl1 = root.findViewById(R.id.menu_lbl1);
        menuLbl2 = root.findViewById(R.id.menu_lbl2);
        menuLbl3 = root.findViewById(R.id.menu_lbl3);
        menuLbl4 = root.findViewById(R.id.menu_lbl4);
        menuLbl5 = root.findViewById(R.id.menu_lbl5);
        menuRecyclerview = root.findViewById(R.id.menu_recyclerview);
        viewOverlap1 = root.findViewById(R.id.view_overlap1);
        viewOverlap2 = root.findViewById(R.id.view_overlap2);
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
