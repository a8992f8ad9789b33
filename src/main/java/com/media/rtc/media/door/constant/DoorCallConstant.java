/*
 * Names the door-call signalling vocabulary: the outer frame type that all door messages travel
 * under, the inner message types with their _ack replies, and heartbeat timing in milliseconds.
 */
package com.media.rtc.media.door.constant;

public class DoorCallConstant {
    /**
     * Outer Message type that SocketClient routes by; the inner door type travels inside the
     * frame's data.
     */
    public static final String MEAAGE_TYPE = "door";

    public static final String DOOR_MESSAGE_TYPE_OFFER = "offer";
    public static final String DOOR_MESSAGE_TYPE_OFFER_ACK = "offer_ack";
    public static final String DOOR_MESSAGE_TYPE_ANSWER = "answer";
    public static final String DOOR_MESSAGE_TYPE_ANSWER_ACK = "answer_ack";
    public static final String DOOR_MESSAGE_TYPE_PRODUCER = "producer";
    public static final String DOOR_MESSAGE_TYPE_PRODUCER_ACK = "producer_ack";
    public static final String DOOR_MESSAGE_TYPE_CONSUME = "consume";
    public static final String DOOR_MESSAGE_TYPE_CONSUME_ACK = "consume_ack";
    public static final String DOOR_MESSAGE_TYPE_PROCESS = "process";
    public static final String DOOR_MESSAGE_TYPE_PROCESS_ACK = "process_ack";
    public static final String DOOR_MESSAGE_TYPE_HEARTBEAT = "heartbeat";
    public static final String DOOR_MESSAGE_TYPE_HEARTBEAT_ACK = "heartbeat_ack";
    public static final String DOOR_MESSAGE_TYPE_HANG_UP = "hang_up";

    /**
     * DoorSession sends a heartbeat every 5 000 ms and hangs up once 15 000 ms pass without a
     * stamp, so three intervals go by before the call ends.
     */
    public static final long HEARTBEAT_INTERVAL = 5_000;
    public static final long HEARTBEAT_TIMEOUT = 15_000;
}
