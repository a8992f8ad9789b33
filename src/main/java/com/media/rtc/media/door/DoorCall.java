/*
 * Keeps one current door call in a process-wide singleton, turning socket messages into
 * DoorSession state changes and DoorListener events. init stores the Context and registers a
 * handler for DoorCallConstant.MEAAGE_TYPE. Each incoming message is decoded and dispatched on its
 * type by handleCall, which acks requests over SocketClient, passes acks to the session and posts
 * listener events through the session. The shared handleDoorCall field holds the current session:
 * call creates it for outgoing calls, an incoming offer creates it for incoming ones, and release
 * clears it.
 */
package com.media.rtc.media.door;

import android.content.Context;

import internal.media.core.call.door.DoorSession;
import internal.media.core.call.door.DoorCallback;
import internal.media.core.call.door.codec.DoorMessageCodec;
import internal.media.core.RegisterManager;
import socket.client.SocketClient;
import internal.socket.client.listener.SocketListeners;

import com.media.rtc.listener.RegisterListener;
import com.media.rtc.media.door.constant.DoorCallConstant;
import com.media.rtc.media.door.listener.DoorListener;
import com.media.rtc.media.door.listener.state.DoorState;
import com.media.rtc.media.door.model.DoorModel;
import com.media.rtc.webrtc.peer.Peer;
import com.web.socket.message.MessageConstant;
import com.web.socket.message.models.Message;
import com.web.socket.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.webrtc.MediaStream;

public class DoorCall implements DoorCallback {

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely when SingletonHolder is
     * first loaded, that is, on the first instance() call.
     */
    public static class SingletonHolder {
        private static final DoorCall instance = new DoorCall();

        private SingletonHolder() {
        }

        public static DoorCall getInstance() {
            return instance;
        }
    }

    public static DoorCall instance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set by init and passed to every DoorSession, so init must run before call or any incoming
     * offer.
     */
    private Context context;

    /**
     * Null when idle. Its callId filters every incoming message, and messages for another callId
     * are dropped or answered with busy or non-exist. Only release clears it in this class.
     */
    public DoorSession handleDoorCall;

    /**
     * addListener keeps entries unique, and events reach listeners in insertion order.
     */
    private final List<DoorListener> listeners = new ArrayList<>();

    /**
     * Encodes callId, reply type, result code and optional data, then sends them under the door
     * message type.
     */
    private void sendAck(String callId, String type, int code, String data) throws JSONException {
        SocketClient.getInstance().send(DoorCallConstant.MEAAGE_TYPE, DoorMessageCodec.encode(callId, type, code, data));
    }

    /**
     * Requests (offer, answer, producer, heartbeat) always get an ack back. Acks and hang-up are
     * applied only when a session with the same callId exists and are otherwise dropped with no
     * reply. Unknown types are ignored.
     */
    private void handleCall(Message message) {
        try {
            DoorModel model = DoorMessageCodec.decode(message);
            if (DoorCallConstant.DOOR_MESSAGE_TYPE_OFFER.equals(model.type)) {
                //正在处理其他通话
                if (handleDoorCall != null && !handleDoorCall.callId.equals(model.callId)) {
                    // Example: with a session for callId A, an offer for B gets OFFER_ACK with
                    // RETURN_CODE_BUSY, and A is untouched. A repeated offer for A reuses the
                    // session and is acked again.
                    this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_OFFER_ACK, MessageConstant.RETURN_CODE_BUSY, null);
                    return;
                }
                //创建通话
                if (handleDoorCall == null) this.handleDoorCall = new DoorSession(context, model.callId, model.clientId, model.clientIds, this);
                //回复创建通话
                this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_OFFER_ACK, MessageConstant.RETURN_CPDE_SUCCESS, null);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.Offer(model.clientId, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_OFFER_ACK.equals(model.type)) {
                // With no session there is nothing to update, so the ack is dropped without a
                // reply.
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                //交给状态机处理
                this.handleDoorCall.onOfferAck(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.OfferAck(model.code, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_ANSWER.equals(model.type)) {
                //无法找到通话
                if (handleDoorCall == null || !handleDoorCall.callId.equals(model.callId)) {
                    // The answer is for an unknown or different call, so it is replied to with
                    // NON_EXIST and any session stays as it is.
                    this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_ANSWER_ACK, MessageConstant.RETURN_CPDE_NON_EXIST, null);
                    return;
                }
                //回复接听通话
                this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_ANSWER_ACK, MessageConstant.RETURN_CPDE_SUCCESS, null);
                //交给状态机处理
                this.handleDoorCall.onAnswer();
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.Answer(model.clientId)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_ANSWER_ACK.equals(model.type)) {
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                // The full model is passed so the session can read the code and data.
                this.handleDoorCall.onAnswerAck(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.AnswerAck(model.code, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_PRODUCER_ACK.equals(model.type)) {
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                this.handleDoorCall.onProducerAck(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.ProducerAck(model.code, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_PRODUCER.equals(model.type)) {
                //无法找到通话
                if (handleDoorCall == null || !handleDoorCall.callId.equals(model.callId)) {
                    // Unlike the answer case, the session is updated before the success ack, and
                    // that ack echoes the producer's clientId as its data.
                    this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_PRODUCER_ACK, MessageConstant.RETURN_CPDE_NON_EXIST, null);
                    return;
                }
                //交给状态机处理
                this.handleDoorCall.onProducer(model.clientId);
                //回复生产者信息
                this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_PRODUCER_ACK, MessageConstant.RETURN_CPDE_SUCCESS, model.clientId);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.Producer(model.clientId)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_CONSUME_ACK.equals(model.type)) {
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                // The session receives the consume result, then listeners get a ConsumeAck event.
                this.handleDoorCall.onConsumeAck(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.ConsumeAck(model.code, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_PROCESS_ACK.equals(model.type)) {
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                // Same callId matching as the other acks; the session handles the process result
                // first.
                this.handleDoorCall.onProcessAck(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.ProcessAck(model.code, model.data)));
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_HEARTBEAT.equals(model.type)) {
                //无法找到通话
                if (handleDoorCall == null || !handleDoorCall.callId.equals(model.callId)) {
                    // Heartbeats raise no listener event; they only ack and notify the session.
                    this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_HEARTBEAT_ACK, MessageConstant.RETURN_CPDE_NON_EXIST, null);
                    return;
                }
                //回复心跳信息
                this.sendAck(model.callId, DoorCallConstant.DOOR_MESSAGE_TYPE_HEARTBEAT_ACK, MessageConstant.RETURN_CPDE_SUCCESS, null);
                // onHeartbeat runs only after the success ack has been sent.
                this.handleDoorCall.onHeartbeat();
            } else if (DoorCallConstant.DOOR_MESSAGE_TYPE_HANG_UP.equals(model.type)) {
                // A peer's hang-up does not clear handleDoorCall here, so call keeps refusing
                // until release is invoked.
                if (handleDoorCall == null) return;
                //非当前通话
                if (!handleDoorCall.callId.equals(model.callId)) return;
                this.handleDoorCall.onHangUp(model);
                //回调事件
                for (DoorListener listener : listeners) handleDoorCall.post(() -> listener.onDoorListener(new DoorState.HangUp(model.clientId, model.code, model.data)));
            }
        } catch (JSONException e) {
            // A JSONException from decoding or from any sendAck aborts the rest of the message
            // after logging, so no further ack or event follows.
            LoggerUtils.e("error", e.getMessage(), e);
        }
    }

    public void addListener(DoorListener listener) {
        // contains uses equals, so registering the same listener twice has no effect.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DoorListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public void init(Context context) {
        // Each init call adds another RegisterListener and registers the socket handler again.
        this.context = context;
        RegisterManager.getInstance().addRegisterListener(new RegisterListener() {
            @Override
            public void onRegister(int code, String message) {
                // After a successful registration, the current session, if any, is told through
                // onRegistered.
                if (code == MessageConstant.RETURN_CPDE_SUCCESS && handleDoorCall != null) handleDoorCall.onRegistered();
            }
        });
        SocketClient.getInstance().registerListener(DoorCallConstant.MEAAGE_TYPE, new SocketListeners.MessageHandler() {
            @Override
            public void onMessage(Message message, SocketListeners.AcceptHandle accept) {
                // Every door message is logged at error level before dispatch.
                LoggerUtils.e(DoorCallConstant.MEAAGE_TYPE, message.toString());
                handleCall(message);
            }
        });
    }

    @Override
    public void onStreamCallback(Peer peer, MediaStream stream) {
        // Media callbacks reach listeners directly on the calling thread, unlike handleCall's
        // events, which are posted through the session.
        for (DoorListener listener : listeners) listener.onDoorListener(new DoorState.Media(peer, stream));
    }

    @Override
    public void onHangUp(String clientId, int code, String data) {
        // A hang-up raised by the session; handleDoorCall stays set until release.
        for (DoorListener listener : listeners) listener.onDoorListener(new DoorState.HangUp(clientId, code, data));
    }

    /**
     * Returns false without creating anything if a session exists or no targets are given, for
     * example call() or call((String[]) null). Otherwise the callId is a random UUID and the
     * caller is this client's SocketClient id.
     */
    public boolean call(String... clientIds) {
        if (handleDoorCall != null) {
            LoggerUtils.e("当前正在呼叫中...");
            return false;
        }
        //判断呼叫对象
        if (clientIds == null || clientIds.length == 0) {
            LoggerUtils.e("呼叫对象必须存在！");
            return false;
        }
        // Stored before start, so replies decoded for this callId can already find the session.
        this.handleDoorCall = new DoorSession(context, UUID.randomUUID().toString(), SocketClient.getInstance().clientId, clientIds, this);
        this.handleDoorCall.start();
        return true;
    }

    public void answer() {
        // Precondition: a session must exist, for example after an Offer event, because
        // handleDoorCall is used without a null check.
        this.handleDoorCall.answer();
    }

    public void producer(boolean video) throws Exception {
        // Does nothing when idle, and exceptions from the session propagate to the caller.
        if (this.handleDoorCall != null) this.handleDoorCall.producer(video);
    }

    public void consume(String clientId) throws Exception {
        // Does nothing when idle, and exceptions from the session propagate to the caller.
        if (this.handleDoorCall != null) this.handleDoorCall.consume(clientId);
    }

    public void hangUp() {
        // Like answer, this needs a current session, and it leaves the field set; only release
        // clears it.
        this.handleDoorCall.hangUp();
    }

    public void release() {
        // Releases any session, then nulls the field so call or a new offer can start a fresh
        // session. When idle it only clears the field.
        if (handleDoorCall != null) handleDoorCall.release();
        handleDoorCall = null;
    }
}
