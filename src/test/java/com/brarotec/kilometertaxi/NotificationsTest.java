/*
 * Runs JobService against a local MockWebServer that speaks enough of the Pusher WebSocket
 * protocol to connect and subscribe. It then pushes events onto the subscribed channel and checks
 * how the app reacts. setUp points the pusher settings at the server, adds an admin group with
 * booking enabled and driver D7, starts the service and waits until it has subscribed. Each test
 * then sends frames through the captured socket.
 */
package com.brarotec.kilometertaxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.brarotec.kilometertaxi.remote.dao.*;
import com.brarotec.taxidriver.TmsTest;
import com.google.gson.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.InetAddress;

import okhttp3.*;
import okhttp3.mockwebserver.*;

/** JobService's group channel; a MockWebServer plays the Pusher server. */
public class NotificationsTest extends TmsTest {
    final MockWebServer pusher = new MockWebServer();
    /**
     * Both fields are set on the server's WebSocket thread and polled from the test thread by
     * waitUntil, so they are volatile.
     */
    volatile WebSocket socket;
    volatile String channel;
    ServiceController<JobService> service;

    @Before
    public void setUp() throws Exception {
        pusher.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The client waits for this connection_established frame, with its socket id,
                // before it subscribes.
                webSocket.send(frame("pusher:connection_established", null, "{\"socket_id\":\"1.1\",\"activity_timeout\":120}"));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Any message that is not a subscribe request, such as a ping, is ignored.
                if (!text.contains("pusher:subscribe")) return;
                String name = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").get("channel").getAsString();
                webSocket.send(frame("pusher_internal:subscription_succeeded", name, "{}"));
                // channel is written before socket, so once waitUntil sees a non-null socket the
                // channel is already recorded.
                channel = name;
                socket = webSocket;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the close handshake lets pusher.shutdown in tearDown complete.
                webSocket.close(1000, null);
            }
        }));
        // Binding to loopback on port 0 lets the OS pick a free port, which is then written into
        // the PusherSetting below.
        pusher.start(InetAddress.getByName("127.0.0.1"), 0);

        app.setPusherSetting(gson("{enablePusher:true,enableTripStartNoti:true,appKey:'key',host:'127.0.0.1',port:" + pusher.getPort() + "}", PusherSetting.class));
        groups("{groupName:'Night Riders',admin:true,useBooking:true}");
        driver("{driverGuid:'" + uuid(7) + "',driverId:'D7',enableAcceptOrder:true}");
        // JobService.app is static, so otherwise it would keep any value an earlier test in the
        // same process left there.
        JobService.app = null;

        service = Robolectric.buildService(JobService.class).create();
        waitUntil(() -> socket != null);
        // The group name "Night Riders" must arrive as the channel "Night-Riders", with its space
        // replaced by a hyphen.
        assertEquals("Night-Riders", channel);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        pusher.shutdown();
    }

    static String frame(String event, String channel, String data) {
        // data is wrapped in a JsonPrimitive, so the payload travels as a JSON string inside the
        // frame. A null channel comes out as the quoted text "null".
        return "{\"event\":\"" + event + "\",\"channel\":\"" + channel + "\",\"data\":" + new JsonPrimitive(data) + "}";
    }

    Intent push(String event, String data) {
        // Single quotes become double quotes, so tests can write JSON payloads without escaping.
        socket.send(frame(event, channel, data.replace('\'', '"')));
        // Waits for the service to start an activity and returns that intent, taking it off the
        // shadow's queue.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void adminHearsTripStart() {
        socket.send(frame("TRIPSTART", channel, "{\"driverId\":\"D9\"}"));
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test drives initialisation itself by calling onInit with SUCCESS, and that call is
        // what lets the queued text be spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Trip start by driver!", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void bookingOpensBookingMessage() {
        Intent intent = push("TRIPBOOKING", "{'id':1}");
        opens(BookingMessageActivity.class, intent);
        launch(BookingMessageActivity.class, intent);
    }

    @Test
    public void orderIsShownAndAccepted() {
        ok("AssignDriverToBooking", "null");
        // The event name is the driver's own id, D7, matching the driver created in setUp.
        Intent intent = push("D7", "{'bookingGuid':'" + uuid(1) + "','passengerName':'Daw Hla'}");
        OrderMessageActivity activity = launch(OrderMessageActivity.class, intent);
        assertEquals("Daw Hla", text(activity.findViewById(R.id.tvName)));

        click(activity, R.id.btnApply);
        // Accepting sends the booking guid from the payload and the driver guid from setUp.
        assertEquals(uuid(1), query("AssignDriverToBooking", "bookingGuid"));
        assertEquals(uuid(7), query("AssignDriverToBooking", "driverGuid"));
    }
}
