/*
 * Receives the channel the user picked from the search results.
 */
package com.drabedex.legacystb.setting;

import com.drabedex.legacystb.models.EPGChannel;

public interface SearchAlertListener {

    void clickedItem(EPGChannel model);
}
