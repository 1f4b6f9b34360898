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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Pusher channels protocol (version 7) over WebSocket at /app/{key}: connection established,
 * subscribe / unsubscribe, ping / pong, and events published to a channel's subscribers.
 */
final class PusherServer extends WebSocketServer {

    private final String appKey;
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger socketIds = new AtomicInteger(1000);

    PusherServer(String host, int port, String appKey) {
        super(new InetSocketAddress(host, port));
        this.appKey = appKey;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor().split("\\?")[0];
        if (!path.equals("/app/" + appKey)) {
            send(socket, "pusher:error", null, data("message", "Unknown app key", "code", 4001));
            socket.close(4001, "Unknown app key");
            return;
        }
        subscriptions.put(socket, ConcurrentHashMap.newKeySet());
        String socketId = socketIds.incrementAndGet() + "." + (1000 + socketIds.get() % 9000);
        send(socket, "pusher:connection_established", null, data("socket_id", socketId, "activity_timeout", 120));
        System.out.println("Pusher: connection " + socketId);
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String event = frame.has("event") ? frame.get("event").getAsString() : "";
        JsonObject payload = payload(frame);
        Set<String> channels = subscriptions.computeIfAbsent(socket, s -> ConcurrentHashMap.newKeySet());
        switch (event) {
            case "pusher:subscribe": {
                String channel = payload.get("channel").getAsString();
                channels.add(channel);
                send(socket, "pusher_internal:subscription_succeeded", channel, "{}");
                System.out.println("Pusher: subscribed " + channel);
                break;
            }
            case "pusher:unsubscribe":
                channels.remove(payload.get("channel").getAsString());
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
    int publish(String channel, String event, String data) {
        int count = 0;
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet())
            if (entry.getValue().contains(channel) && entry.getKey().isOpen()) {
                send(entry.getKey(), event, channel, data);
                count++;
            }
        System.out.println("Pusher: " + event + " on " + channel + " to " + count + " subscriber(s)");
        return count;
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

    private static String data(Object... keysAndValues) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.add((String) keysAndValues[i], Api.toJson(keysAndValues[i + 1]));
        return data.toString();
    }

    /** The data of a client frame, sent either as an object or as a string holding one. */
    private static JsonObject payload(JsonObject frame) {
        if (!frame.has("data") || frame.get("data").isJsonNull())
            return new JsonObject();
        if (frame.get("data").isJsonObject())
            return frame.getAsJsonObject("data");
        String text = frame.get("data").getAsString();
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }
}
