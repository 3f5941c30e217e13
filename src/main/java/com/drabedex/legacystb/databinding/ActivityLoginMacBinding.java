/*
 * Resolves the activity_login_mac layout's views under the given root into final fields once, in
 * the constructor: the login and refresh buttons, logo and background images, the address, status,
 * version and note labels, a list, and the progress overlay wrapped in a LayoutProgressBinding.
 */
package com.drabedex.legacystb.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.legacystb.R;

/**
 * Hand-written binding for res/layout/activity_login_mac.xml: its views by id.
 */
public class ActivityLoginMacBinding extends ViewDataBinding {

    /**
     * btnLogin and btnRefresh are Button fields, so their ids must name Button views or the
     * constructor fails on the cast.
     */
    public final Button btnLogin;
    public final Button btnRefresh;
    public final ImageView imgBg;
    public final ImageView imgLogo;
    public final TextView lblMacAddress;
    public final RecyclerView recyclerView;
    public final TextView txtAppStatus;
    public final TextView txtAppVersion;
    public final TextView txtNote;
    public final LayoutProgressBinding layoutProgress;

    public ActivityLoginMacBinding(View root) {
        super(root);
        btnLogin = root.findViewById(R.id.btn_login);
        btnRefresh = root.findViewById(R.id.btn_refresh);
        imgBg = root.findViewById(R.id.img_bg);
        imgLogo = root.findViewById(R.id.img_logo);
        lblMacAddress = root.findViewById(R.id.lbl_mac_address);
        recyclerView = root.findViewById(R.id.recycler_view);
        txtAppStatus = root.findViewById(R.id.txt_app_status);
        txtAppVersion = root.findViewById(R.id.txt_app_version);
        txtNote = root.findViewById(R.id.txt_note);
        layoutProgress = new LayoutProgressBinding(root.findViewById(R.id.layout_progress));
    }
}
