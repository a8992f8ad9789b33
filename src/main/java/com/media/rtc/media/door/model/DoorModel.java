/*
 * Holds one decoded door message; fields absent from the JSON stay null or 0.
 */
package com.media.rtc.media.door.model;

public class DoorModel {
    public String type;
    public String callId;
    public String clientId;
    public String[] clientIds;
    public int code;
    public String data;
}
