/*
 * Lets a DoorSession report a received media stream and the end of the call.
 */
package internal.media.core.call.door;

import com.media.rtc.webrtc.peer.Peer;

import org.webrtc.MediaStream;

public interface DoorCallback {
    void onStreamCallback(Peer peer, MediaStream stream);

    void onHangUp(String clientId, int code, String data);
}
