/*
 * Keeps a WebSocket connection to serverUrl and hands each incoming frame to the one handler
 * registered for its type. login replaces any existing connection, connects, and sends the login
 * frame once the socket opens. send wraps a type and data into a Message and only logs when the
 * socket is not open. Handlers and the socket belong to each instance, so a subclass instance has
 * its own routing and connection.
 */
package socket.client;

import com.web.socket.message.MessageConstant;
import com.web.socket.message.models.Message;
import com.web.socket.utils.LoggerUtils;

import internal.socket.client.listener.SocketListeners;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketClient {
    private static final SocketClient instance = new SocketClient();

    public static SocketClient getInstance() {
        return instance;
    }

    public String clientId;
    /**
     * Read only by login, so a change takes effect on the next login.
     */
    public String serverUrl = "ws://localhost:8080";

    private final Map<String, SocketListeners.MessageHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Volatile, so send sees the socket that the latest login created.
     */
    private volatile WebSocketClient socket;

    public void registerListener(String type, SocketListeners.MessageHandler handler) {
        // A second registration for the same type replaces the first.
        handlers.put(type, handler);
    }

    public void send(String type, String data) {
        // Copied once, so the null check, the open check and the send all act on the same socket
        // even if login swaps it.
        WebSocketClient socket = this.socket;
        if (socket == null || !socket.isOpen()) LoggerUtils.e("not connected");
        else socket.send(new Message(type, data).toString());
    }

    public void login(String client, String deviceId, boolean forced) {
        if (socket != null) socket.close();
        clientId = client;
        socket = new WebSocketClient(URI.create(serverUrl)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                try {
                    // The login data is a JSON object with client, deviceId and forced; the reply
                    // arrives as a login_ack frame.
                    SocketClient.this.send(MessageConstant.MESSAGE_TYPE_LOGIN, new JSONObject().put("client", client).put("deviceId", deviceId).put("forced", forced).toString());
                } catch (JSONException e) {
                    onError(e);
                }
            }

            @Override
            public void onMessage(String text) {
                try {
                    Message message = Message.parse(text);
                    SocketListeners.MessageHandler handler = handlers.get(message.type);
                    // Frames whose type has no handler are ignored; the accept argument is null
                    // here.
                    if (handler != null) handler.onMessage(message, null);
                } catch (JSONException e) {
                    // A frame that is not valid JSON or lacks a type is only logged.
                    onError(e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
                LoggerUtils.e("SocketClient", e.getMessage(), e);
            }
        };
        // connect returns before the handshake ends, so nothing is sent until onOpen runs.
        socket.connect();
    }
}
