package socket.server;

import static com.media.rtc.media.door.constant.DoorCallConstant.*;
import static com.web.socket.message.MessageConstant.*;

import com.media.rtc.media.door.model.DoorModel;
import com.web.socket.message.models.Message;

import internal.media.core.call.door.codec.DoorMessageCodec;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the product's signalling server: logs clients in and passes door messages on to
 * the other members of a call, with the sender as clientId.
 */
public class SignallingServer extends WebSocketServer {
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();
    // "callId/clientId" of each producer
    private final Set<String> producers = ConcurrentHashMap.newKeySet();

    public SignallingServer(int port) {
        super(new InetSocketAddress(port));
    }

    public static void main(String[] args) {
        new SignallingServer(Integer.parseInt(args[0])).start();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            Message message = Message.parse(text);
            if (MESSAGE_TYPE_LOGIN.equals(message.type)) login(conn, new JSONObject(message.data));
            else door(conn.getAttachment(), DoorMessageCodec.decode(message), new JSONObject(message.data));
        } catch (JSONException e) {
            onError(conn, e);
        }
    }

    private void login(WebSocket conn, JSONObject login) throws JSONException {
        String client = login.getString("client");
        WebSocket old = online.get(client);
        boolean other = old != null && old != conn, busy = other && !login.getBoolean("forced");
        if (!busy) {
            conn.setAttachment(client);
            online.put(client, conn);
            if (other) old.close();
        }
        JSONObject reply = new JSONObject().put("code", busy ? RETURN_CODE_BUSY : RETURN_CPDE_SUCCESS).put("message", busy ? "busy" : "ok");
        conn.send(new Message(MESSAGE_TYPE_LOGIN_ACK, reply.toString()).toString());
    }

    private void door(String sender, DoorModel model, JSONObject json) throws JSONException {
        Set<String> callMembers = members.computeIfAbsent(model.callId, id -> ConcurrentHashMap.newKeySet());
        switch (model.type) {
            case DOOR_MESSAGE_TYPE_OFFER:
                callMembers.add(sender);
                for (String callee : model.clientIds) {
                    callMembers.add(callee);
                    if (!online.containsKey(callee)) send(sender, new JSONObject(DoorMessageCodec.encode(model.callId, DOOR_MESSAGE_TYPE_OFFER_ACK, RETURN_CPDE_NON_EXIST, null)).put("clientId", callee).toString());
                }
                break;
            case DOOR_MESSAGE_TYPE_PRODUCER:
                producers.add(model.callId + "/" + sender);
                break;
            case DOOR_MESSAGE_TYPE_CONSUME:
            case DOOR_MESSAGE_TYPE_PROCESS:
                String ack = DOOR_MESSAGE_TYPE_CONSUME.equals(model.type) ? DOOR_MESSAGE_TYPE_CONSUME_ACK : DOOR_MESSAGE_TYPE_PROCESS_ACK;
                int code = producers.contains(model.callId + "/" + model.data) ? RETURN_CPDE_SUCCESS : RETURN_CPDE_NON_EXIST;
                send(sender, DoorMessageCodec.encode(model.callId, ack, code, model.data));
                return;
        }
        for (String member : callMembers) if (!member.equals(sender)) send(member, json.put("clientId", sender).toString());
    }

    private void send(String client, String door) {
        WebSocket conn = online.get(client);
        if (conn != null) conn.send(new Message(MEAAGE_TYPE, door).toString());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        online.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
