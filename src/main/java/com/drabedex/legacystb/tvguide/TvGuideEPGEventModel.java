/*
 * Holds one programme guide entry that Gson fills from JSON and Realm can store: its title,
 * description, ids and start and end times. Each time comes from a Date set directly or from
 * strings parsed on demand. getStartTime and getEndTime first return the set Date. Otherwise they
 * parse the timestamp string with Constants.epgFormat, then fall back to the start or end string
 * with Constants.stampFormat. getStart, getEnd and isCurrent are built on those two getters. Two
 * extra constructors make either a placeholder around the current hour or an event from fixed
 * epoch times.
 */
package com.drabedex.legacystb.tvguide;

import com.drabedex.legacystb.models.EPGChannel;
import com.drabedex.legacystb.utils.Constants;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TvGuideEPGEventModel extends RealmObject {

    @SerializedName("id")
    private String id = "";

    @SerializedName("channel_id")
    private String channel_id = "";

    @SerializedName("category_id")
    private String categoryId = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("description")
    private String dec = "";

    private int duration;
    private long s_timestamp;
    private long e_timestamp;
    private int mark_memo;
    private int mark_archive;

    @SerializedName("epg_id")
    private String epg_id = "";


    /**
     * Second source for the start time. It is parsed with stampFormat only when start_timestamp
     * fails to parse with epgFormat.
     */
    @SerializedName("start")
    private String t_time;

    /**
     * Second source for the end time, used the same way when stop_timestamp fails to parse.
     */
    @SerializedName("end")
    private String t_time_to;

    @SerializedName("start_timestamp")
    private String start_timestamp = "";

    @SerializedName("stop_timestamp")
    private String stop_timestamp = "";

    @SerializedName("now_playing")
    private int now_playing = 0;

    /**
     * Non-null only when set through a setter or the epoch constructor. While null, the getters
     * parse the strings instead.
     */
    private Date startTime, endTime;

    public TvGuideEPGEventModel() {
        this.startTime = null;
        this.endTime = null;
        this.selected = false;
        // The default zone's raw offset plus its DST savings in milliseconds, added whether or not
        // DST is in effect now. A zone one hour ahead with one hour of savings gives 7,200,000.
        this.wrongMedialaanTime = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
    }


    private EPGChannel channel;

    @Ignore
    private boolean selected;

    long wrongMedialaanTime;

    public long getE_timestamp() {
        return e_timestamp;
    }

    public void setE_timestamp(long e_timestamp) {
        this.e_timestamp = e_timestamp;
    }

    /**
     * Parsed results are not cached, so each call made while startTime is null parses again.
     * Returns null when both parses fail.
     */
    public Date getStartTime() {
        if (startTime != null) {
            return startTime;
        } else {
            try {
                return Constants.epgFormat.parse(start_timestamp);
            } catch (ParseException e) {
                try {
                    return Constants.stampFormat.parse(t_time);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Needs getStartTime to return a Date. When both parses fail, that getter returns null and
     * this call throws NullPointerException.
     */
    public long getStart() {
        return getStartTime().getTime();
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getT_time() {
        return t_time;
    }

    public void setT_time(String t_time) {
        this.t_time = t_time;
    }

    public String getT_time_to() {
        return t_time_to;
    }

    public void setT_time_to(String t_time_to) {
        this.t_time_to = t_time_to;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }


    /**
     * Follows getStartTime, using stop_timestamp first and t_time_to as the fallback.
     */
    public Date getEndTime() {
        if (endTime != null) {
            return endTime;
        } else {
            try {
                return Constants.epgFormat.parse(stop_timestamp);
            } catch (ParseException e) {
                try {
                    return Constants.stampFormat.parse(t_time_to);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return  null;
    }

    /**
     * Has the same precondition as getStart, applied to getEndTime.
     */
    public long getEnd() {
        return getEndTime().getTime();
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getEpg_id() {
        return epg_id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public void setNow_playing(int now_playing) {
        this.now_playing = now_playing;
    }

    public long getS_timestamp() {
        return s_timestamp;
    }

    public void setS_timestamp(long s_timestamp) {
        this.s_timestamp = s_timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMark_memo() {
        return mark_memo;
    }

    public void setMark_memo(int mark_memo) {
        this.mark_memo = mark_memo;
    }

    public int getMark_archive() {
        return mark_archive;
    }

    public void setMark_archive(int mark_archive) {
        this.mark_archive = mark_archive;
    }

    public EPGChannel getChannel() {
        return channel;
    }

    public void setChannel(EPGChannel channel) {
        this.channel = channel;
    }


    /**
     * Strict at both ends, so at exactly the start or end instant it returns false. For an event
     * from 12:00 to 16:00, a check at 14:37 returns true.
     */
    public boolean isCurrent() {
        Date date = new Date();
        return date.before(getEndTime()) && date.after(getStartTime());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TvGuideEPGEventModel(EPGChannel channel, String title, String desc) {
        this.startTime = null;
        this.endTime = null;
        this.selected = false;
        this.wrongMedialaanTime = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
        this.setChannel(channel);
        // Placeholder event spanning two hours before and after the current hour
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        // At 14:37:12 the start becomes 12:00:00 and the end 16:00:00. Milliseconds are not reset.
        // Adding hours can cross midnight, so at 00:30 the start is 22:00 on the previous day.
        calStart.add(Calendar.HOUR_OF_DAY, -2);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);
        calEnd.add(Calendar.HOUR_OF_DAY, 2);
        calEnd.set(Calendar.MINUTE, 0);
        calEnd.set(Calendar.SECOND, 0);
        // The times are stored as strings, not in startTime and endTime, so the getters parse them
        // back through epgFormat on each call.
        this.start_timestamp = Constants.epgFormat.format(calStart.getTime());
        this.stop_timestamp = Constants.epgFormat.format(calEnd.getTime());
        this.title = title;
        this.dec = desc;
    }

    /**
     * Sets the Date fields directly, so the getters return these times without parsing and the
     * timestamp strings stay empty.
     */
    public TvGuideEPGEventModel(long startTime, long endTime, String title, String desc) {
        this.startTime = new Date(startTime);
        this.endTime = new Date(endTime);
        this.selected = false;
        this.wrongMedialaanTime = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
        this.title = title;
        this.dec = desc;
    }
}
