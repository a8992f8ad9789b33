/*
 * Exercises the SDK end to end under Robolectric: a SignallingServer runs in process on a free
 * port, the SDK's shared SocketClient logs in as A, and a Device client plays B. Register codes
 * and door events from the SDK are collected in blocking queues, and await idles the main looper
 * while polling so that work posted there can run and deliver events. Each test drives one call
 * flow by having B send door frames and checking what the SDK sends back.
 */
package com.media.rtc;

import static com.media.rtc.media.door.constant.DoorCallConstant.*;
import static com.web.socket.message.MessageConstant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.media.rtc.listener.RegisterListener;
import com.media.rtc.media.door.listener.state.DoorState;
import com.media.rtc.media.door.listener.state.DoorState.*;
import com.media.rtc.media.door.model.DoorModel;
import com.web.socket.message.models.Message;

import internal.media.core.call.door.codec.DoorMessageCodec;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.*;

import socket.client.SocketClient;
import socket.server.SignallingServer;

// This SDK is device A; B is a second socket client on the stand-in server.
@RunWith(RobolectricTestRunner.class)
public class MediaSDKTest {
    /**
     * Each onRegister code in arrival order; register takes one per login.
     */
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private final BlockingQueue<DoorState> events = new LinkedBlockingQueue<>();
    /**
     * Port 0 lets the server bind any free port, which getPort reports afterwards.
     */
    private final SignallingServer server = new SignallingServer(0);
    private Device b;

    @Before
    public void setUp() throws Exception {
        server.start();
        while (server.getPort() <= 0) Thread.sleep(10);
        // Set before init and the first register, so A's login and every Device reach this server.
        SocketClient.getInstance().serverUrl = "ws://localhost:" + server.getPort();
        MediaSDK.init(RuntimeEnvironment.getApplication());
        MediaSDK.addRegisterListener((code, message) -> codes.add(code));
        MediaSDK.door().addListener(events::add);
        assertEquals(RETURN_CPDE_SUCCESS, register(false));
        b = new Device("B");
    }

    @After
    public void tearDown() throws Exception {
        MediaSDK.door().release();
        server.stop();
    }

    private int register(boolean forced) throws InterruptedException {
        MediaSDK.register("A", "phone", forced);
        // If no code arrives within 5 s, unboxing the null throws NullPointerException instead of
        // returning a code.
        return codes.poll(5, TimeUnit.SECONDS);
    }

    // The next door event of that type; others before it are skipped.
    private <T extends DoorState> T await(Class<T> type) throws InterruptedException {
        // With no events, 500 rounds of up to 10 ms bound the wait to about 5 s.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks due on the main looper, such as heartbeat ticks, before each poll.
            shadowOf(Looper.getMainLooper()).idle();
            DoorState event = events.poll(10, TimeUnit.MILLISECONDS);
            // Events of other types, and the null from an empty poll, are discarded.
            if (type.isInstance(event)) return type.cast(event);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void registerOfABusyClientIsRefused() throws Exception {
        // A listener that is added and then removed must never report; a -1 in the queue would
        // show that it did.
        RegisterListener removed = (code, message) -> codes.add(-1);
        MediaSDK.addRegisterListener(removed);
        MediaSDK.removeRegisterListener(removed);
        // Device logs in as A with forced set and takes over the name, so A's next non-forced
        // login is expected to be refused with 486.
        new Device("A");
        assertEquals(RETURN_CODE_BUSY, register(false));
        // Nothing may follow the 486: neither a second ack nor a -1 from the removed listener.
        assertNull(codes.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void callGoesFromOfferToMedia() throws Exception {
        assertTrue(MediaSDK.door().call("B"));
        // The server sets clientId to the sender, so B sees A as the caller.
        DoorModel offer = b.next(DOOR_MESSAGE_TYPE_OFFER);
        assertEquals("A", offer.clientId);
        b.door(offer.callId, DOOR_MESSAGE_TYPE_OFFER_ACK, RETURN_CPDE_SUCCESS);
        assertEquals(RETURN_CPDE_SUCCESS, await(OfferAck.class).code);
        // B's answer should give A an Answer event and send a successful answer_ack back to B.
        b.door(offer.callId, DOOR_MESSAGE_TYPE_ANSWER, RETURN_CPDE_SUCCESS);
        assertEquals("B", await(Answer.class).clientId);
        assertEquals(RETURN_CPDE_SUCCESS, b.next(DOOR_MESSAGE_TYPE_ANSWER_ACK).code);
        b.door(offer.callId, DOOR_MESSAGE_TYPE_PRODUCER, RETURN_CPDE_SUCCESS);
        assertEquals("B", await(Producer.class).clientId);
        // consume_ack and process_ack both succeed because the server recorded B as a producer for
        // this call.
        MediaSDK.door().consume("B");
        // await discards the events it skips, so these two checks expect Media to be queued before
        // ProcessAck.
        assertEquals("B", await(Media.class).peer.clientId);
        assertEquals("B", await(ProcessAck.class).data);
        b.door(offer.callId, DOOR_MESSAGE_TYPE_HANG_UP, RETURN_CPDE_SUCCESS);
        assertEquals("B", await(HangUp.class).clientId);
    }

    @Test
    public void calledAnswersAndTimesOut() throws Exception {
        // B offers call-1, and the trailing A becomes the offer's clientIds.
        b.door("call-1", DOOR_MESSAGE_TYPE_OFFER, RETURN_CPDE_SUCCESS, "A");
        assertEquals("B", await(Offer.class).clientId);
        assertEquals(RETURN_CPDE_SUCCESS, b.next(DOOR_MESSAGE_TYPE_OFFER_ACK).code);
        // A second offer while call-1 is open is expected to be refused as busy.
        b.door("call-2", DOOR_MESSAGE_TYPE_OFFER, RETURN_CPDE_SUCCESS, "A");
        assertEquals(RETURN_CODE_BUSY, b.next(DOOR_MESSAGE_TYPE_OFFER_ACK).code);
        MediaSDK.door().answer();
        assertEquals("call-1", b.next(DOOR_MESSAGE_TYPE_ANSWER).callId);
        b.door("call-1", DOOR_MESSAGE_TYPE_ANSWER_ACK, RETURN_CPDE_SUCCESS);
        await(AnswerAck.class);
        b.door("call-1", DOOR_MESSAGE_TYPE_HEARTBEAT, RETURN_CPDE_SUCCESS);
        assertEquals(RETURN_CPDE_SUCCESS, b.next(DOOR_MESSAGE_TYPE_HEARTBEAT_ACK).code);
        // after a re-registration the session sends a heartbeat at once
        assertEquals(RETURN_CPDE_SUCCESS, register(true));
        assertEquals("call-1", b.next(DOOR_MESSAGE_TYPE_HEARTBEAT).callId);
        // Advancing the looper clock by 20 000 ms, past the 15 000 ms timeout plus one 5 000 ms
        // interval, lets a heartbeat tick find the last stamp too old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HEARTBEAT_TIMEOUT + HEARTBEAT_INTERVAL));
        assertEquals(RETURN_CPDE_NON_EXIST, await(HangUp.class).code);
        // Hanging up after the timeout still sends a hang_up frame for call-1 to B.
        MediaSDK.door().hangUp();
        assertEquals("call-1", b.next(DOOR_MESSAGE_TYPE_HANG_UP).callId);
    }

    @Test
    public void callIsRefused() throws Exception {
        // A call with no callees is refused, and so is a new call while one is running.
        assertFalse(MediaSDK.door().call());
        assertTrue(MediaSDK.door().call("B", "C"));
        assertFalse(MediaSDK.door().call("B"));
        // C is offline; the call goes on until B refuses too
        assertEquals(RETURN_CPDE_NON_EXIST, await(OfferAck.class).code);
        // The SDK chooses the callId, so B reads it from the offer frame before refusing.
        b.door(b.next(DOOR_MESSAGE_TYPE_OFFER).callId, DOOR_MESSAGE_TYPE_OFFER_ACK, RETURN_CODE_BUSY);
        assertEquals(RETURN_CODE_BUSY, await(HangUp.class).code);
    }

    // The other device, logged in with forced set.
    private static class Device extends SocketClient {
        /**
         * Login acks and door frames share one queue, read in order by the constructor and then by
         * next.
         */
        private final BlockingQueue<Message> frames = new LinkedBlockingQueue<>();

        Device(String client) throws Exception {
            // Copied from the shared client, so B reaches the server chosen in setUp.
            serverUrl = SocketClient.getInstance().serverUrl;
            registerListener(MESSAGE_TYPE_LOGIN_ACK, (message, accept) -> frames.add(message));
            registerListener(MEAAGE_TYPE, (message, accept) -> frames.add(message));
            // deviceId reuses the client name; forced lets this login take a name that is already
            // online.
            login(client, client, true);
            // Takes the login_ack off the queue, so later frames are door traffic.
            assertNotNull(frames.poll(5, TimeUnit.SECONDS));
        }

        void door(String callId, String type, int code, String... clientIds) throws Exception {
            // Test frames always have null data, so the encoded JSON has no data key.
            send(MEAAGE_TYPE, DoorMessageCodec.encode(callId, type, code, null, clientIds));
        }

        // The next door message of that type; others before it are skipped.
        DoorModel next(String type) throws Exception {
            // Gives up after 5 s without a new frame; frames of other types are decoded and
            // dropped.
            for (Message frame; (frame = frames.poll(5, TimeUnit.SECONDS)) != null; ) {
                DoorModel model = DoorMessageCodec.decode(frame);
                if (model.type.equals(type)) return model;
            }
            throw new AssertionError("no " + type);
        }
    }
}
