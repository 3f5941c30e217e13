package com.drabedex.legacystb.tvguide.epg;

import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.tvguide.TvGuideEPGEventModel;

/**
 * Clicks in the guide view, with the channel's row position (and the programme's position in it).
 */
public interface EPGClickListener {

    void onChannelClicked(int channelPosition, EPGChannel epgChannel);

    void onEventClicked(int channelPosition, int programPosition, TvGuideEPGEventModel epgEvent);

    void onResetButtonClicked();
}
