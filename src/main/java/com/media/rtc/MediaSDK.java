/*
 * Static entry point that sets up and hands out the SDK's call singletons. init must run first. It
 * initialises RegisterManager, then gives the application Context to each of the four call types,
 * which is how DoorCall hooks its socket message handler. register logs in through the shared
 * SocketClient. The listener methods forward to RegisterManager. The accessors return the same
 * singletons that init configured, so using one before init leaves it without a Context.
 */
package com.media.rtc;

import android.content.Context;

import internal.media.core.RegisterManager;
import socket.client.SocketClient;

import com.media.rtc.listener.RegisterListener;
import com.media.rtc.media.door.DoorCall;
import com.media.rtc.media.group.GroupCall;
import com.media.rtc.media.p2p.P2PCall;
import com.media.rtc.media.room.RoomCall;
import com.media.rtc.webrtc.capturer.HandleCMCapturer;

public class MediaSDK {

    public static void init(Context appContext) {
        // RegisterManager is set up before the calls, and DoorCall.init adds its own
        // RegisterListener to it.
        RegisterManager.getInstance().init();
        P2PCall.instance().init(appContext);
        GroupCall.instance().init(appContext);
        RoomCall.instance().init(appContext);
        DoorCall.instance().init(appContext);
    }

    /**
     * forced is passed straight to SocketClient.login. Call this after init so that DoorCall's
     * message handler is already registered when replies arrive.
     */
    public static void register(String client, String deviceId, boolean forced) {
        SocketClient.getInstance().login(client, deviceId, forced);
    }

    public static void addRegisterListener(RegisterListener registerListener){
        // Listeners share the same RegisterManager that DoorCall uses to react to a successful
        // registration.
        RegisterManager.getInstance().addRegisterListener(registerListener);
    }

    public static void removeRegisterListener(RegisterListener registerListener){
        RegisterManager.getInstance().removeRegisterListener(registerListener);
    }

    /*******************************************P2PCall********************************************************/
    public static P2PCall p2p() {
        return P2PCall.instance();
    }

    /*******************************************GroupCall********************************************************/
    public static GroupCall group() {
        return GroupCall.instance();
    }

    /*******************************************RoomCall********************************************************/
    public static RoomCall room() {
        return RoomCall.instance();
    }


    /*******************************************DoorCall********************************************************/
    public static DoorCall door() {
        return DoorCall.instance();
    }

    /*******************************************HandleCMCapturer********************************************************/
    public static HandleCMCapturer capturer() {
        // Unlike the four call types, the capturer is not initialised by init.
        return HandleCMCapturer.instance();
    }
}
