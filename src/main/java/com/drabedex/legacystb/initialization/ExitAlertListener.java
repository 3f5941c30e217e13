package com.drabedex.legacystb.initialization;

import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;

/**
 * Exit prompt handler: yes finishes the activity, no only dismisses the prompt.
 */
class ExitAlertListener implements AlertListener {

    final HomeActivity activity;
    final BasicAlert basicAlert;

    ExitAlertListener(HomeActivity activity, BasicAlert basicAlert) {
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
