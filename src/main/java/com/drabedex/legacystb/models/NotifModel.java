package com.drabedex.legacystb.models;

import java.io.Serializable;

/**
 * A received push notification. timestamp is the sent time in milliseconds as decimal text.
 * Serializable so a list of them can be kept in MyPreference.
 */
public class NotifModel implements Serializable {

    private String title;
    private String message;
    private String timestamp;

    public NotifModel() {
    }

    public NotifModel(String title, String message, String timestamp) {
        this.title = title;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
