// Part of the stand-in for the TMS server (see TmsServer): the Pusher channels protocol over WebSocket.
package tmsstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Pusher channels protocol (version 7) over WebSocket at /app/{key}: connection established,
 * subscribe, ping / pong, and events published to a channel's subscribers.
 */
final class PusherServer extends WebSocketServer {

    private final String appKey;
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();

    PusherServer(String host, int port, String appKey) {
        super(new InetSocketAddress(host, port));
        this.appKey = appKey;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().split("\\?")[0].equals("/app/" + appKey)) {
            socket.close(4001, "Unknown app key");
            return;
        }
        subscriptions.put(socket, ConcurrentHashMap.newKeySet());
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", System.identityHashCode(socket) + ".1");
        data.addProperty("activity_timeout", 120);
        send(socket, "pusher:connection_established", null, data.toString());
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data") : new JsonObject();
        String channel = data.has("channel") ? data.get("channel").getAsString() : null;
        switch (frame.get("event").getAsString()) {
            case "pusher:subscribe":
                subscriptions.get(socket).add(channel);
                send(socket, "pusher_internal:subscription_succeeded", channel, "{}");
                System.out.println("Pusher: subscribed " + channel);
                break;
            case "pusher:ping":
                send(socket, "pusher:pong", null, "{}");
                break;
            default:
                // client events are not relayed by this stand-in
                break;
        }
    }

    /** Sends an event with its data (a string, as the protocol has it) to a channel's subscribers. */
    void publish(String channel, String event, String data) {
        int count = 0;
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet())
            if (entry.getValue().contains(channel) && entry.getKey().isOpen()) {
                send(entry.getKey(), event, channel, data);
                count++;
            }
        System.out.println("Pusher: " + event + " on " + channel + " to " + count + " subscriber(s)");
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        subscriptions.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception ex) {
        System.err.println("Pusher: " + ex);
    }

    @Override
    public void onStart() {
        System.out.println("Pusher stand-in on ws://" + getAddress().getHostString() + ":" + getPort() + "/app/" + appKey);
    }

    private static void send(WebSocket socket, String event, String channel, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null)
            frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        socket.send(frame.toString());
    }
}
