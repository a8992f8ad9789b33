/*
 * Models door call events as one small subclass per kind, each with public fields set once by its
 * constructor, so a DoorListener can tell them apart with instanceof and read the payload
 * directly. The reply kinds carry the numeric code and data of the matching _ack message. Offer,
 * Answer and Producer each name a client. HangUp carries a client, a code and data, and Media
 * pairs a Peer with its MediaStream.
 */
package com.media.rtc.media.door.listener.state;

import com.media.rtc.webrtc.peer.Peer;

import org.webrtc.MediaStream;

/**
 * Abstract with no members, so every event is one of the nested subclasses.
 */
public abstract class DoorState {

    public static class Offer extends DoorState {
        public String clientId;
        public String data;

        public Offer(String clientId, String data) {
            this.clientId = clientId;
            this.data = data;
        }
    }

    /**
     * code uses the MessageConstant values: 200 for success, and others such as 486 or 404 for a
     * refusal.
     */
    public static class OfferAck extends DoorState {
        public int code;
        public String data;

        public OfferAck(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    public static class Answer extends DoorState {
        public String clientId;

        public Answer(String clientId) {
            this.clientId = clientId;
        }
    }

    public static class AnswerAck extends DoorState {
        public int code;
        public String data;

        public AnswerAck(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    public static class Producer extends DoorState {
        public String clientId;

        public Producer(String clientId) {
            this.clientId = clientId;
        }
    }

    public static class ProducerAck extends DoorState {
        public int code;
        public String data;

        public ProducerAck(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    public static class ConsumeAck extends DoorState {
        public int code;
        public String data;

        public ConsumeAck(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    public static class ProcessAck extends DoorState {
        public int code;
        public String data;

        public ProcessAck(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * DoorSession reports 404 here with its own client id when the heartbeat times out.
     */
    public static class HangUp extends DoorState {
        public String clientId;
        public int code;
        public String data;

        public HangUp(String clientId, int code, String data) {
            this.clientId = clientId;
            this.code = code;
            this.data = data;
        }
    }

    /**
     * DoorSession builds both values from the same id taken from a process_ack reply.
     */
    public static class Media extends DoorState {
        public Peer peer;
        public MediaStream stream;

        public Media(Peer peer, MediaStream stream) {
            this.peer = peer;
            this.stream = stream;
        }
    }
}
