// TMS server stand-in: the Pusher channels protocol 7 over WebSocket.
package tmsstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

final class PusherServer extends WebSocketServer {

    PusherServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.send(frame("pusher:connection_established", null, "{\"socket_id\": \"" + socket.hashCode() + ".1\", \"activity_timeout\": 120}"));
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String event = frame.get("event").getAsString();
        if (event.equals("pusher:ping"))
            socket.send(frame("pusher:pong", null, "{}"));
        if (event.equals("pusher:subscribe"))
            socket.send(frame("pusher_internal:subscription_succeeded", frame.getAsJsonObject("data").get("channel").getAsString(), "{}"));
    }

    /** Every socket gets every event; the client drops other channels' events. */
    void publish(String channel, String event, String data) {
        broadcast(frame(event, channel, data));
        System.out.println("Pusher: " + event + " on " + channel);
    }

    /** The client fails on a null channel field. */
    private static String frame(String event, String channel, String data) {
        JsonObject frame = Area.row("event", event, "data", data);
        if (channel != null)
            frame.addProperty("channel", channel);
        return frame.toString();
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception ex) {
        System.err.println("Pusher: " + ex);
    }

    @Override
    public void onStart() {
    }
}
