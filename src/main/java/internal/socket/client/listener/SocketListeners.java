/*
 * Callback types for socket frames; a handler gets the parsed Message and an AcceptHandle, which
 * declares no methods.
 */
package internal.socket.client.listener;

import com.web.socket.message.models.Message;

public interface SocketListeners {
    interface MessageHandler {
        void onMessage(Message message, AcceptHandle accept);
    }

    interface AcceptHandle {
    }
}
