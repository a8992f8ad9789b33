/*
 * Identifies a call participant by an immutable client id.
 */
package com.media.rtc.webrtc.peer;

public class Peer {
    public final String clientId;

    public Peer(String clientId) {
        this.clientId = clientId;
    }
}
