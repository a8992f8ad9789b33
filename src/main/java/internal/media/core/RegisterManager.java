/*
 * Turns login_ack frames from the shared SocketClient into onRegister calls on each registered
 * listener, passing the reply's code and message. Until init has run, no handler is registered for
 * login_ack, so replies reach no listener.
 */
package internal.media.core;

import com.media.rtc.listener.RegisterListener;
import com.web.socket.message.MessageConstant;
import com.web.socket.utils.LoggerUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import socket.client.SocketClient;

public class RegisterManager {
    private static final RegisterManager instance = new RegisterManager();

    public static RegisterManager getInstance() {
        return instance;
    }

    /**
     * Copy-on-write lets listeners be added or removed from any thread while the socket thread
     * iterates a snapshot.
     */
    private final List<RegisterListener> listeners = new CopyOnWriteArrayList<>();

    public void init() {
        // registerListener keeps one handler per type, so calling init again replaces this handler
        // instead of adding a second.
        SocketClient.getInstance().registerListener(MessageConstant.MESSAGE_TYPE_LOGIN_ACK, (message, accept) -> {
            try {
                JSONObject reply = new JSONObject(message.data);
                // A reply without an integer code throws before any listener is called, and the
                // error is only logged.
                for (RegisterListener listener : listeners) listener.onRegister(reply.getInt("code"), reply.optString("message"));
            } catch (JSONException e) {
                LoggerUtils.e("RegisterManager", e.getMessage(), e);
            }
        });
    }

    public void addRegisterListener(RegisterListener listener) {
        listeners.add(listener);
    }

    public void removeRegisterListener(RegisterListener listener) {
        listeners.remove(listener);
    }
}
