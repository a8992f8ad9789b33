package org.webrtc;

/**
 * Stand-in for WebRTC's MediaStream, whose native engine can't run on the JVM.
 */
public class MediaStream {
    private final String id;

    /**
     * Takes a string id here; WebRTC's constructor takes a native stream handle.
     */
    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
