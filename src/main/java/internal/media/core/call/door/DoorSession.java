/*
 * Drives one door call over the socket. start offers the call to the listed callees, the other
 * send methods emit answer, producer, consume, process, heartbeat and hang-up frames, and the on
 * methods react to decoded replies, sometimes by sending the next frame. Media arrives through the
 * chain producer, consume, consume_ack, process, process_ack and ends in onStreamCallback. After
 * an answer, a heartbeat loop runs on the main looper until release cancels it or a timeout
 * reports a hang-up.
 */
package internal.media.core.call.door;

import static com.media.rtc.media.door.constant.DoorCallConstant.*;
import static com.web.socket.message.MessageConstant.*;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.media.rtc.media.door.model.DoorModel;
import com.media.rtc.webrtc.peer.Peer;
import com.web.socket.utils.LoggerUtils;

import internal.media.core.call.door.codec.DoorMessageCodec;

import org.json.JSONException;
import org.webrtc.MediaStream;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import socket.client.SocketClient;

public class DoorSession {
    public final String callId;
    private final String clientId;
    private final String[] clientIds;
    private final DoorCallback callback;
    private final Handler handler;
    /**
     * Client ids that announced a producer; consume only asks for media from these.
     */
    private final Set<String> producers = ConcurrentHashMap.newKeySet();
    /**
     * Kept as one instance because a method reference builds a new object each time, and
     * removeCallbacks only cancels the exact Runnable that was posted.
     */
    private final Runnable heartbeat = this::heartbeat;
    private int refusals;
    /**
     * uptimeMillis of the last heartbeat stamp; volatile, so a write from another thread is seen
     * by the looper's check.
     */
    private volatile long lastHeartbeat;

    public DoorSession(Context context, String callId, String clientId, String[] clientIds, DoorCallback callback) {
        this.callId = callId;
        this.clientId = clientId;
        this.clientIds = clientIds;
        this.callback = callback;
        // The heartbeat runs on the main looper, whose postDelayed uses the same uptime clock as
        // the timeout check.
        this.handler = new Handler(context.getMainLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void send(String type, String data, String... clientIds) {
        try {
            // Door frames are wrapped twice: the codec's JSON becomes the data string of an outer
            // frame of type door, and every send reports code 200. With no clientIds argument the
            // varargs array is empty, not null, so the frame still carries an empty clientIds
            // list.
            SocketClient.getInstance().send(MEAAGE_TYPE, DoorMessageCodec.encode(callId, type, RETURN_CPDE_SUCCESS, data, clientIds));
        } catch (JSONException e) {
            LoggerUtils.e("DoorSession", e.getMessage(), e);
        }
    }

    public void start() {
        send(DOOR_MESSAGE_TYPE_OFFER, null, clientIds);
    }

    // The call is over once every callee has refused the offer.
    public void onOfferAck(DoorModel model) {
        // Each non-success ack adds one, and success acks leave the count alone. Example: callees
        // B and C; C acks 404, then B acks 486. refusals goes to 1, then to 2, which equals the
        // length 2, so the hang-up reports B and 486.
        if (model.code != RETURN_CPDE_SUCCESS && ++refusals == clientIds.length) callback.onHangUp(model.clientId, model.code, model.data);
    }

    public void answer() {
        send(DOOR_MESSAGE_TYPE_ANSWER, null);
    }

    public void onAnswer() {
        // Stamping first keeps the first check from comparing against a stale or zero timestamp
        // and hanging up at once.
        onHeartbeat();
        // Dropping any pending tick first keeps a repeated answer from starting a second loop.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
    }

    public void onAnswerAck(DoorModel model) {
        if (model.code == RETURN_CPDE_SUCCESS) onAnswer();
        else callback.onHangUp(model.clientId, model.code, model.data);
    }

    private void heartbeat() {
        // Example: stamped at 0 with no later heartbeat, the ticks at 5 000 and 10 000 send a
        // heartbeat, and the tick at 15 000 hangs up; the loop is then not rescheduled.
        if (SystemClock.uptimeMillis() - lastHeartbeat >= HEARTBEAT_TIMEOUT) callback.onHangUp(clientId, RETURN_CPDE_NON_EXIST, null);
        else {
            send(DOOR_MESSAGE_TYPE_HEARTBEAT, null);
            handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
        }
    }

    public void onHeartbeat() {
        lastHeartbeat = SystemClock.uptimeMillis();
    }

    public void onRegistered() {
        // Sends one heartbeat at once without touching the scheduled loop or the timestamp.
        send(DOOR_MESSAGE_TYPE_HEARTBEAT, null);
    }

    public void producer(boolean video) {
        send(DOOR_MESSAGE_TYPE_PRODUCER, video ? "video" : "audio");
    }

    public void onProducer(String clientId) {
        producers.add(clientId);
    }

    public void onProducerAck(DoorModel model) {
        if (model.code != RETURN_CPDE_SUCCESS) LoggerUtils.e("producer refused: " + model.code);
    }

    public void consume(String clientId) {
        // The consume data is the producer's client id; onConsumeAck and onProcessAck reuse the
        // reply's data as that id.
        if (producers.contains(clientId)) send(DOOR_MESSAGE_TYPE_CONSUME, clientId);
        else LoggerUtils.e("no producer " + clientId);
    }

    public void onConsumeAck(DoorModel model) {
        // A failed consume_ack is dropped without a log or a callback.
        if (model.code == RETURN_CPDE_SUCCESS) send(DOOR_MESSAGE_TYPE_PROCESS, model.data);
    }

    public void onProcessAck(DoorModel model) {
        // For data B, the callback gets Peer B and a stream with id B.
        if (model.code == RETURN_CPDE_SUCCESS) callback.onStreamCallback(new Peer(model.data), new MediaStream(model.data));
    }

    public void hangUp() {
        // The hang-up frame is sent before release stops the heartbeat.
        send(DOOR_MESSAGE_TYPE_HANG_UP, null);
        release();
    }

    public void onHangUp(DoorModel model) {
        release();
    }

    public void release() {
        // Only cancels a pending heartbeat tick; producers, refusals and the timestamp are kept.
        handler.removeCallbacks(heartbeat);
    }
}
