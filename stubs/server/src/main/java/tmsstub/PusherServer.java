// TMS server stand-in: the Pusher channels protocol 7 over WebSocket.
package tmsstub;

import com.google.gson.*;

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
        if (Area.same(Area.s(frame, "event"), "pusher:ping"))
            socket.send(frame("pusher:pong", null, "{}"));
        // Every subscribe succeeds here, even for private or presence channels, which Pusher
        // refuses without a valid auth signature; unsubscribe and client events get no handling at
        // all.
        if (Area.same(Area.s(frame, "event"), "pusher:subscribe"))
            socket.send(frame("pusher_internal:subscription_succeeded", Area.s(frame.getAsJsonObject("data"), "channel"), "{}"));
    }

    /** The client fails on a null channel field: plain Gson leaves it out. */
    static String frame(String event, String channel, String data) {
        return new Gson().toJson(Area.row("event", event, "channel", channel, "data", data));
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
