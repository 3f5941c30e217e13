package com.drabedex.legacystb.tvguide.epg;

import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.tvguide.TvGuideEPGEventModel;

import java.util.List;

/**
 * The channels shown by the guide view and each channel's programmes.
 */
public interface EPGData {

    EPGChannel getChannel(int channelIndex);

    int getChannelCount();

    TvGuideEPGEventModel getEvent(int channelIndex, int eventIndex);

    List<TvGuideEPGEventModel> getEvents(int channelIndex);

    boolean hasData();
}
