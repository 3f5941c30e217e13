package com.drabedex.legacystb.initialization;

import com.drabedex.legacystb.setting.AlertListener;
import com.drabedex.legacystb.setting.BasicAlert;

/**
 * Only onYes closes the activity. onNo just dismisses the alert and leaves the screen open.
 */
class ExitAlertListener implements AlertListener {
    final HomeActivityNew activity;
    final BasicAlert basicAlert;

    ExitAlertListener(HomeActivityNew activity, BasicAlert basicAlert) {
        this.activity = activity;
        this.basicAlert = basicAlert;
    }

    @Override
    public void onNo() {
        basicAlert.dismiss();
    }

    @Override
    public void onYes() {
        this.activity.finish();
        basicAlert.dismiss();
    }
}
