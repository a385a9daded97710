/*
 * Keeps one WebSocket session per player open to a server. connect builds the endpoint URL and the
 * auth payload, initializeWebSocket creates and configures the socket and its listener, and
 * openSocketConnection starts the connection. The listener sends the auth payload on connect. It
 * sorts the server's binary messages by keyword into local "ezgo_alert" broadcasts, a stored
 * session id, or a device-info reply. Callers push positions through updatePositions, and a text
 * frame that mentions "Position" clears them and records the send time and round info in
 * preferences. The disconnected flag separates deliberate closes from drops; the close handler
 * answers a drop by recreating the socket while the network is available.
 */
package com.taldatra.ezgo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import com.taldatra.app.TaldaTraApp;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import app.logging.Logger2;
import app.util.CourseUtils;
import app.util.PointXY;
import common.PlayerPosition;
import common.SslHelper;
import common.TrustManagerHelper;
import golf.prefs.TaldaTraPrefs;

public class EzgoSocketClient {
    private static final String TAG = "com.taldatra.ezgo.a";
    /**
     * Appended to the URL (which ends in "pid=") when the socket is created, so it must be set
     * before connect.
     */
    String playerId = "0";
    /**
     * Set only by disconnectSocket and cleared by the listener's onConnected handler; while true, the close
     * handler and sendPlayerInfo do not reconnect.
     */
    boolean disconnected = false;
    /**
     * Set when the close handler starts a reconnect and cleared by the next onConnected.
     */
    boolean reconnecting = false;
    Context context;
    /**
     * Replaced by reconnectSocket with a recreated instance; onConnected sends through this field,
     * so it always targets the newest socket.
     */
    WebSocket socket;
    /**
     * Holds the caller's list itself, not a copy, so the clear in persistPositions also empties
     * the list the caller passed to updatePositions.
     */
    ArrayList<PlayerPosition> positions = new ArrayList<>();
    /**
     * Serialized with Gson into preferences each time the server acknowledges positions.
     */
    PointXY roundInfo = new PointXY();
    String url = "";
    String authJson = "";
    /**
     * True after a "Session" message arrives, reset to false on every disconnect.
     */
    boolean sessionReceived = false;
    /**
     * Mirrors the last state reported to the listener; the open checks below query the socket
     * directly instead.
     */
    WebSocketState readyState = WebSocketState.CREATED;
    boolean active = false;

    /**
     * Creates no socket; every other method checks socket for null and does nothing until connect
     * has run.
     */
    public EzgoSocketClient(Context c, String playerId) {
        this.playerId = playerId;
        this.context = c;
    }

    /**
     * The flag is raised before disconnect() so that onDisconnected sees it and skips the
     * automatic reconnect.
     */
    public void disconnectSocket() {
        try {
            if (socket != null) {
                disconnected = true;
                Logger2.logInfo(TAG, "disconnectSocket_invoked");
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the credential in a one-element array, e.g. "abc" gives [{"Auth":"abc"}]; returns ""
     * if JSON building fails.
     */
    String buildAuthJson(String auth) {
        try {
            JSONArray arr = new JSONArray();
            JSONObject jo = new JSONObject();
            jo.put("Auth", auth);
            arr.put(jo);
            // The auth value is a credential and is kept out of the log.
            Logger2.logInfo("EAZGO_AUTH_JSON", "auth json built");

            return arr.toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Each position becomes {"Position":{...}} with latitude and longitude written as strings,
     * e.g. 47.5 and 8.2 give "47.5" and "8.2". An empty list gives "[]". Any exception, such as a
     * position without a location, gives null.
     */
    String buildPositionsJson() {
        try {
            JSONArray arr = new JSONArray();

            for (PlayerPosition pp : positions) {
                JSONObject jo = new JSONObject();
                JSONObject so = new JSONObject();

                so.put("Latitude", String.valueOf(pp.getLocation().latitude));
                so.put("Longitude", String.valueOf(pp.getLocation().longitude));
                so.put("SiteId", pp.getSiteId());
                so.put("TimestampUTC", pp.getTimestampUtc());
                so.put("CourseId", pp.getCourseId());

                jo.put("Position", so);
                arr.put(jo);
            }

            Logger2.logInfo("EAZGO_SENDING_JSON", arr.toString());

            return arr.toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Expects {"FBInfo":{"URL":string,"Status":int}}; a missing key or a non-integer status gives
     * null, which the caller treats as "broadcast nothing".
     */
    Pair<String, Integer> parseFbInfo(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject jo = jsonObj.getJSONObject("FBInfo");

            String url = jo.getString("URL");
            int status = jo.getInt("Status");
            Pair<String, Integer> pair =  new Pair<String, Integer>(url, status);

            return pair;
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Reads the top-level MobileInfo string; if it is missing the result is "", so the caller's
     * "?" comparison simply fails.
     */
    String parseMobileInfo(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String status = jsonObj.getString("MobileInfo");

            return status;
        } catch (JSONException e) {
            e.printStackTrace();

            return "";
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Returns the top-level Session string, or "" on any parse failure; the caller stores whatever
     * comes back.
     */
    String parseSession(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String sessionId = jsonObj.getString("Session");

            return sessionId;
        } catch (JSONException e) {
            e.printStackTrace();

            return "";
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Produces
     * [{"MobileInfo":{"Platform":"Android","OS":release,"App":version,"UserLanguage":code}}],
     * where the language code comes from the default locale, e.g. "en".
     */
    String buildPlayerInfoJson() {
        try {
            JSONArray arr = new JSONArray();
            JSONObject jo = new JSONObject();
            JSONObject so = new JSONObject();

            so.put("Platform", "Android");
            so.put("OS", Build.VERSION.RELEASE);
            so.put("App", TaldaTraApp.getVersionName());
            so.put("UserLanguage", Locale.getDefault().getLanguage());

            jo.put("MobileInfo", so);
            arr.put(jo);

            Logger2.logInfo("EAZGO_SENDING_PLAYER_INFO", arr.toString());

            return arr.toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Only creates and configures the socket; openSocketConnection must be called afterwards to
     * connect it.
     */
    void initializeWebSocket(String url, final String authJson) throws KeyManagementException, NoSuchAlgorithmException, java.io.IOException {
        final SSLContext sslContext = SslHelper.getContext("TLS");
        TrustManagerHelper tmh = new TrustManagerHelper();

        Logger2.logInfo(TAG, "initializeWebSocket_invoked");

        WebSocketFactory factory = new WebSocketFactory();
        // A connect attempt that does not complete within 5000 ms fails.
        factory.setConnectionTimeout(5000);
        factory.setSSLSocketFactory(sslContext.getSocketFactory());
        factory.setVerifyHostname(true);

        socket = factory.createSocket(url + playerId);
        socket.addExtension("permessage-deflate");
        // A server that drops the connection without sending a close frame is not treated as an
        // error.
        socket.setMissingCloseFrameAllowed(true);
        socket.addListener(new WebSocketAdapter() {
            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);

                sessionReceived = false;

                // Reconnects only after drops that disconnectSocket did not cause, and only while
                // the network is reported available; otherwise the socket stays closed until
                // sendPlayerInfo or connect is called.
                if (disconnected == false & CourseUtils.isNetworkAvailable()) {
                    reconnecting = true;
                    reconnectSocket();
                }
            }

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);

                disconnected = false;
                reconnecting = false;

                // The auth payload is always the first message after each successful connect.
                socket.sendText(authJson);
            }

            @Override
            public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                super.onStateChanged(websocket, newState);

                readyState = newState;
            }

            @Override
            public void onFrame(WebSocket websocket, WebSocketFrame text) throws Exception {
                super.onFrame(websocket, text);

                text.getPayloadText().equalsIgnoreCase("ping");

                if (text.isTextFrame()) {
                    // Plain substring match on the whole payload, so any text frame that mentions
                    // "Position" counts as an acknowledgement.
                    if (text.getPayloadText().contains("Position")) {
                        // Position acknowledged: clear the sent positions and persist the send state.
                        persistPositions();
                    } else if (text.getPayloadText().contains("Auth")) {

                    }
                }
            }

            @Override
            public void onConnectError(WebSocket p1, WebSocketException p2) throws Exception {
                super.onConnectError(p1, p2);
            }

            @Override
            public void onFrameError(WebSocket p1, WebSocketException p2, WebSocketFrame p3) throws Exception {
                super.onFrameError(p1, p2, p3);
            }

            @Override
            public void onSendError(WebSocket p1, WebSocketException p2, WebSocketFrame p3) throws Exception {
                super.onSendError(p1, p2, p3);
            }

            @Override
            public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
                super.onBinaryMessage(websocket, binary);

                // Keywords are tested in this order and the first match wins, e.g. a payload
                // containing both "Message" and "Session" is broadcast as ezgo_msg and no session
                // is stored.
                String msg = new String(binary, StandardCharsets.UTF_8);
                Intent iMsg = new Intent("ezgo_alert");

                if (msg.contains("Message")) {
                    iMsg.putExtra("ezgo_msg", msg);
                } else if (msg.contains("PinsInfo")) {
                    iMsg.putExtra("ezgo_pins", msg);
                } else if (msg.contains("Session")) {
                    // Session info received
                    sessionReceived = true;

                    String sessionId = parseSession(msg);

                    // Session messages are stored and then return without broadcasting.
                    TaldaTraPrefs.setEzgoSessionId(context, sessionId);

                    return;
                } else if (msg.contains("FBInfo")) {
                    // FBInfo URL and its status
                    Pair<String, Integer> pairFbInfo = parseFbInfo(msg);

                    // A malformed FBInfo payload is dropped without a broadcast.
                    if(pairFbInfo == null) {
                        return;
                    }

                    iMsg.putExtra("ezgo_fb_info_url", pairFbInfo.first);
                    iMsg.putExtra("ezgo_fb_info_status", pairFbInfo.second);
                } else if (msg.contains("MobileInfo") && parseMobileInfo(msg).equals("?")) {
                    // MobileInfo requested by the server
                    sendPlayerInfo();

                    // A server request for MobileInfo is answered over the socket and not
                    // broadcast.
                    return;
                } else if (msg.contains("Lookahead")) {
                    iMsg.putExtra("lookahead", msg);
                } else {
                    // Messages that match no keyword are dropped.
                    return;
                }

                // In-process broadcast; receivers of "ezgo_alert" tell message kinds apart by
                // which extra key is present.
                LocalBroadcastManager.getInstance(context).sendBroadcast(iMsg);
            }

            @Override
            public void onError(WebSocket p1, WebSocketException p2) throws Exception {
                super.onError(p1, p2);
            }

            @Override
            public void onUnexpectedError(WebSocket p1, WebSocketException p2) throws Exception {
                super.onUnexpectedError(p1, p2);
            }
        });
    }

    /**
     * True only when the socket closed without disconnectSocket having been called; after a
     * deliberate disconnect it returns false.
     */
    boolean isSocketClosed() {
        if (socket != null && socket.getState() == WebSocketState.CLOSED && disconnected == false) {
            return true;
        } else {
            return false;
        }
    }

    boolean isSocketOpen() {
        // Both the isOpen() check and the OPEN state must hold; the same pair guards every send below.
        if (socket != null && socket.isOpen() && socket.getState() == WebSocketState.OPEN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called when the server acknowledges positions. The time is stored in whole seconds, e.g.
     * 12345 ms becomes 12.
     */
    void persistPositions() {
        positions.clear();

        long now = System.currentTimeMillis() / 1000L;

        TaldaTraPrefs.setEzgoLastSendTime(this.context, now);

        PointXY pb = new PointXY();
        Gson gson = new Gson();
        String json = gson.toJson(roundInfo);

        TaldaTraPrefs.setEzgoLastSendLocation(this.context, json);
    }

    /**
     * Failures are printed and swallowed, leaving the socket unopened; this method starts no
     * retry.
     */
    void openSocketConnection() {
        try {
            if (socket != null) {
                Logger2.logInfo(TAG, "openSocketConnection_invoked");
                socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A WebSocket instance can connect only once, so recreate() builds a fresh one with the same
     * settings before connecting. This also runs from the listener's close callback.
     */
    void reconnectSocket() {
        try {
            if (socket != null) {
                Logger2.logInfo(TAG, "reconnectSocket_invoked");
                socket = socket.recreate();
                socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list and round info even when the socket is not open, but sends only if it is
     * open right now; nothing resends later.
     */
    public void updatePositions(ArrayList<PlayerPosition> positions, PointXY roundInfo) {
        if (socket != null) {
            this.roundInfo = roundInfo;
            this.positions = positions;

            if (socket.isOpen() && socket.getState() == WebSocketState.OPEN) {
                socket.sendText(buildPositionsJson());
            }
        }
    }

    /**
     * When the socket is not open and was dropped rather than closed on purpose, this starts a
     * reconnect. This call does not itself send the info after reconnecting.
     */
    public void sendPlayerInfo() {
        if (socket != null) {
            if (socket.isOpen() && socket.getState() == WebSocketState.OPEN) {
                socket.sendText(buildPlayerInfoJson());
            } else {
                if (disconnected == false && socket.getState() == WebSocketState.CLOSED) {
                    reconnectSocket();
                }
            }
        }
    }

    public void connect(String host, String auth) {
        try {
            // A host given with its scheme (the setting taldatra.ezgo, "ws://127.0.0.1:PORT") is used as it is.
            url = (host.contains("://") ? host : "wss://" + host) + "/glapp/api/comm?pid=";
            authJson = buildAuthJson(auth);

            initializeWebSocket(url, authJson);
            openSocketConnection();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
