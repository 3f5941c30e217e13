package com.drabedex.legacystb.models;

import com.drabedex.legacystb.utils.Constants;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Date;

/**
 * One listing of the panel's EPG calls (getShortEPG, getAllEPGOfStream), parsed with Gson. title
 * and description stay Base64 as received; callers decode them.
 */
public class EPGEvent {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String dec;

    /**
     * "yyyy-MM-dd HH:mm:ss" in the server's wall time.
     */
    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    @SerializedName("start_timestamp")
    private String start_timestamp;

    /**
     * Set while grouping catch-up days; transient so Gson never reads or writes it.
     */
    private transient EPGEvent previousEvent;

    public EPGEvent() {
    }

    public String getDec() {
        return dec;
    }

    /**
     * Parsed with stampFormat as a local reading; null if it can't be parsed.
     */
    public Date getEndTime() {
        return parse(end);
    }

    public String getId() {
        return id;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    /**
     * The server's wall time read as a local time, as the catch-up URL wants it.
     */
    public Date getStartTime() {
        return parse(start);
    }

    /**
     * The real instant of the start: SEVER_OFFSET is the server clock minus its wall time read
     * locally, so adding it to the parsed start gives the instant.
     */
    public Date getStartTimeCatchup() {
        return new Date(getStartTime().getTime() + Constants.SEVER_OFFSET);
    }

    public String getTitle() {
        return title;
    }

    public void setPreviousEvent(EPGEvent previousEvent) {
        this.previousEvent = previousEvent;
    }

    private Date parse(String text) {
        try {
            return Constants.stampFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
