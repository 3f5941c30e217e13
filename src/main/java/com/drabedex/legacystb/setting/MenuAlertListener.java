/*
 * Receives the adapter position of a clicked menu or category row.
 */
package com.drabedex.legacystb.setting;

public interface MenuAlertListener {

    void onItemClick(int position);
}
