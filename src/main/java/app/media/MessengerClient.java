package app.media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One long connection to the messenger server, a WebSocket carrying JSON text frames. The client
 * sends {"op":"register","directs":[..],"topics":[..]}; the server answers
 * {"op":"registered","directs":[..],"topics":[..]} and delivers
 * {"op":"message","type":"DIRECT"|"TOPIC","from":..,"to":..,"payload":{..}}.
 */
public class MessengerClient {

    /**
     * Receives what happens on the connection. retrying in onClose tells that the client itself
     * reconnects.
     */
    public interface MessengerListener {
        void onMessage(InstantMessage m);

        void onOpen();

        void onRegistered(String[] directs, String[] topics);

        void onClose(String reason, boolean retrying);

        void onError(String reason);
    }

    private static final OkHttpClient httpClient = new OkHttpClient();

    private final MessengerListener listener;
    private WebSocket webSocket;
    private volatile boolean closed;

    /**
     * Opens the connection at once; appId, userId and token go in the query string. A url that is
     * not a valid http(s) or ws(s) address is reported through onError.
     */
    public MessengerClient(String url, String appId, String userId, String token, MessengerListener listener) {
        this.listener = listener;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.replaceFirst("^ws", "http"));
        if (httpUrl == null) {
            listener.onError("invalid messenger url: " + url);
            return;
        }
        httpUrl = httpUrl.newBuilder()
                .addQueryParameter("appId", appId)
                .addQueryParameter("userId", userId)
                .addQueryParameter("token", token)
                .build();
        webSocket = httpClient.newWebSocket(new Request.Builder().url(httpUrl).build(), new SocketListener());
    }

    /**
     * Sends the full subscription sets; each call replaces what was registered before.
     */
    public void register(String[] directs, String[] topics) {
        if (webSocket == null || closed) {
            return;
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("op", "register");
            frame.put("directs", toJsonArray(directs));
            frame.put("topics", toJsonArray(topics));
            webSocket.send(frame.toString());
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Closes the connection. notify tells whether the listener hears of the close.
     */
    public void close(boolean notify) {
        closed = true;
        if (webSocket != null) {
            webSocket.close(1000, "closed by client");
        }
        if (notify) {
            listener.onClose("closed by client", false);
        }
    }

    private static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    private static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    private void onFrame(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            String op = frame.optString("op");
            if ("registered".equals(op)) {
                listener.onRegistered(toStringArray(frame.optJSONArray("directs")), toStringArray(frame.optJSONArray("topics")));
            } else if ("message".equals(op)) {
                InstantMessage.MessageType type = "DIRECT".equals(frame.optString("type"))
                        ? InstantMessage.MessageType.DIRECT : InstantMessage.MessageType.TOPIC;
                listener.onMessage(new InstantMessage(type, frame.optString("from"), frame.optString("to"),
                        frame.opt("payload")));
            }
        } catch (JSONException e) {
            listener.onError("bad frame: " + e.getMessage());
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!closed) {
                listener.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (!closed) {
                onFrame(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (!closed) {
                listener.onClose(reason, false);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (!closed) {
                listener.onError(String.valueOf(t.getMessage()));
            }
        }
    }
}
