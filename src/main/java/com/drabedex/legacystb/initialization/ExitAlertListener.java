package com.drabedex.legacystb.initialization;

import android.app.Activity;

import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;

/**
 * Exit prompt handler for both home screens (HomeActivity, HomeActivityNew): yes finishes the
 * activity, no only dismisses the prompt.
 */
class ExitAlertListener implements AlertListener {

    final Activity activity;
    final BasicAlert basicAlert;

    ExitAlertListener(Activity activity, BasicAlert basicAlert) {
        this.activity = activity;
        this.basicAlert = basicAlert;
    }

    @Override
    public void onNo() {
        basicAlert.dismiss();
    }

    @Override
    public void onYes() {
        activity.finish();
        basicAlert.dismiss();
    }
}
