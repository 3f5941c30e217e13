package com.drabedex.legacystb.setting;

import android.content.Context;

import com.drabedex.legacystb.utils.OSDDlg;

/**
 * Audio delay dialog of the catch-up player; the same dialog as the live player's OSDDlg.
 */
public class AlertAudioStream extends OSDDlg {

    public AlertAudioStream(Context context, long currentDelay, DelayListener listener) {
        super(context, currentDelay, listener);
    }
}
