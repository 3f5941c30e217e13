package com.drabedex.legacystb.setting;

/**
 * Button callbacks of BasicAlert. The alert does not close itself: callers dismiss it.
 */
public interface AlertListener {

    void onNo();

    void onYes();
}
