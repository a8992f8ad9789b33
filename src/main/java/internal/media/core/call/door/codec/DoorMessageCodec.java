/*
 * Converts between door message fields and the JSON text carried in a door frame's data: encode
 * builds that inner object and decode reads it back into a DoorModel.
 */
package internal.media.core.call.door.codec;

import com.media.rtc.media.door.model.DoorModel;
import com.web.socket.message.models.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class DoorMessageCodec {

    public static String encode(String callId, String type, int code, String data) throws JSONException {
        // Passing null leaves clientIds out of the JSON entirely, unlike an empty array.
        return encode(callId, type, code, data, null);
    }

    public static String encode(String callId, String type, int code, String data, String[] clientIds) throws JSONException {
        // org.json drops a key that is put with a null value, so a null data leaves no data key.
        JSONObject json = new JSONObject().put("callId", callId).put("type", type).put("code", code).put("data", data);
        if (clientIds != null) json.put("clientIds", new JSONArray(Arrays.asList(clientIds)));
        return json.toString();
    }

    public static DoorModel decode(Message message) throws JSONException {
        // Parses message.data, so callers pass the outer Message after it has been parsed.
        JSONObject json = new JSONObject(message.data);
        DoorModel model = new DoorModel();
        model.type = json.getString("type");
        model.callId = json.getString("callId");
        model.clientId = json.optString("clientId", null);
        // A missing code decodes as 0, so it never equals 200.
        model.code = json.optInt("code");
        model.data = json.optString("data", null);
        JSONArray clientIds = json.optJSONArray("clientIds");
        // Without a clientIds array, model.clientIds stays null.
        if (clientIds != null) {
            model.clientIds = new String[clientIds.length()];
            for (int i = 0; i < clientIds.length(); i++) model.clientIds[i] = clientIds.getString(i);
        }
        return model;
    }
}
