/*
 * Holds a name together with its list of EPG events. DateAdapter shows one row per instance and
 * uses the name as the row label.
 */
package com.drabedex.legacystb.catchup;

import com.drabedex.legacystb.models.EPGEvent;

import java.util.List;

public class CatchupModel {

    private String name;
    private List<EPGEvent> epgEvents;

    public List<EPGEvent> getEpgEvents() {
        return epgEvents;
    }

    public String getName() {
        return name;
    }

    public void setEpgEvents(List<EPGEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    public void setName(String name) {
        this.name = name;
    }
}
