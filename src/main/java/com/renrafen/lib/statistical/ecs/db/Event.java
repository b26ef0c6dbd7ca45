/*
 * Plain mutable holder for one statistics event, filled through setters after the no-argument
 * constructor; EventDatabase writes it to and reads it from its fail_event table.
 */
package com.renrafen.lib.statistical.ecs.db;

public class Event {

    private String eventName;
    /**
     * Starts as an empty string rather than null, so an event built without params still carries a
     * value; the same holds for uid.
     */
    private String eventParams = "";
    private String eventTime;
    private String id;
    private String uid = "";
    /**
     * "0" for events built in memory; EventDatabase.getAllEvent sets "1" on every event it reads
     * back, and addEvent never writes this field to the table.
     */
    private String isResend = "0";

    public Event() {
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventParams() {
        return eventParams;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getId() {
        return id;
    }

    public String getIsResend() {
        return isResend;
    }

    public String getUid() {
        return uid;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsResend(String isResend) {
        this.isResend = isResend;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
