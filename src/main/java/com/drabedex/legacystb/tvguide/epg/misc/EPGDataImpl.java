package com.drabedex.legacystb.tvguide.epg.misc;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.tvguide.TvGuideEPGEventModel;
import com.drabedex.legacystb.tvguide.epg.EPGData;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Wraps the given channel list; the events field is never filled, and events are queried from the
 * app's open default Realm on every call.
 */
public class EPGDataImpl implements EPGData {

    private List<EPGChannel> channels = Lists.newArrayList();
    private List<List<TvGuideEPGEventModel>> events = Lists.newArrayList();

    public EPGDataImpl(List<EPGChannel> channels) {
        this.channels = channels;
    }

    @Override
    public EPGChannel getChannel(int channelIndex) {
        return channels.get(channelIndex);
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public TvGuideEPGEventModel getEvent(int channelIndex, int eventIndex) {
        // Returns the channel's event at eventIndex in start_timestamp order; an out-of-range
        // channelIndex or eventIndex throws from get.
        return MyApp.instance.realm.where(TvGuideEPGEventModel.class)
                .equalTo("channel_id", channels.get(channelIndex).getEpgChannelId())
                .sort("start_timestamp")
                .findAll().get(eventIndex);
    }

    @Override
    public List<TvGuideEPGEventModel> getEvents(int channelIndex) {
        // Results are filtered by the channel's EPG id and sorted by start_timestamp ascending.
        return MyApp.instance.realm.where(TvGuideEPGEventModel.class)
                .equalTo("channel_id", channels.get(channelIndex).getEpgChannelId())
                .sort("start_timestamp")
                .findAll();
    }

    @Override
    public boolean hasData() {
        // True as soon as any channel exists, even with no events stored.
        return !channels.isEmpty();
    }
}
