/*
 * Callback that receives a registration result code and a message.
 */
package com.media.rtc.listener;

public interface RegisterListener {
    void onRegister(int code, String message);
}
