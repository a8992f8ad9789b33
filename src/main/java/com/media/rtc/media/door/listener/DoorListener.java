/*
 * Receives each door call event as one DoorState subclass instance.
 */
package com.media.rtc.media.door.listener;

import com.media.rtc.media.door.listener.state.DoorState;

public interface DoorListener {
    void onDoorListener(DoorState state);
}
