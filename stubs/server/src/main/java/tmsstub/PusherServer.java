// Part of the stand-in for the TMS server (see TmsServer): the Pusher channels protocol over WebSocket.
package tmsstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** What pusher-java-client needs of protocol 7; a socket's attachment is the set of its channels. */
final class PusherServer extends WebSocketServer {

    PusherServer(int port) {
        super(new InetSocketAddress(TmsServer.HOST, port));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.setAttachment(ConcurrentHashMap.newKeySet());
        send(socket, "pusher:connection_established", null, "{\"socket_id\": \"" + socket.hashCode() + ".1\", \"activity_timeout\": 120}");
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        String event = frame.get("event").getAsString();
        if (event.equals("pusher:ping"))
            send(socket, "pusher:pong", null, "{}");
        if (event.equals("pusher:subscribe")) {
            String channel = frame.getAsJsonObject("data").get("channel").getAsString();
            socket.<Set<String>>getAttachment().add(channel);
            send(socket, "pusher_internal:subscription_succeeded", channel, "{}");
        }
    }

    /** The data is a JSON string, as the protocol has it. */
    void publish(String channel, String event, String data) {
        for (WebSocket socket : getConnections())
            if (socket.isOpen() && socket.<Set<String>>getAttachment().contains(channel))
                send(socket, event, channel, data);
        System.out.println("Pusher: " + event + " on " + channel);
    }

    private static void send(WebSocket socket, String event, String channel, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null)
            frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        socket.send(frame.toString());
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
