package com.brarotec.kilometertaxi;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;
import com.brarotec.taxidriver.FakeTms;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** JobService's group channel, served by a MockWebServer playing the Pusher server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static final String DRIVER_GUID = "d1000000-0000-4000-8000-000000000007";
    static final String BOOKING_GUID = "e1000000-0000-4000-8000-000000000001";

    final MockWebServer pusher = new MockWebServer();
    volatile WebSocket socket;
    volatile String channel;
    App app;
    ServiceController<JobService> service;

    @Before
    public void setUp() throws Exception {
        pusher.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(frame("pusher:connection_established", null, "{\"socket_id\":\"1.1\",\"activity_timeout\":120}"));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                if (!message.get("event").getAsString().equals("pusher:subscribe")) return;
                String name = message.getAsJsonObject("data").get("channel").getAsString();
                webSocket.send(frame("pusher_internal:subscription_succeeded", name, "{}"));
                channel = name;
                socket = webSocket;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        }));
        pusher.start(InetAddress.getByName("127.0.0.1"), 0);

        Gson gson = SharedPreferenceHelper.getGson();
        app = (App) RuntimeEnvironment.getApplication();
        app.setPusherSetting(gson.fromJson("{enablePusher:true,enableTripStartNoti:true,enableTripEndNoti:true,"
                + "appKey:'key',host:'127.0.0.1',port:" + pusher.getPort() + "}", PusherSetting.class));
        app.setGroups(Collections.singletonList(gson.fromJson("{groupName:'Night Riders',admin:true,useBooking:true}", GroupDto.class)));
        app.setCurrentDriver(gson.fromJson("{driverGuid:'" + DRIVER_GUID + "',driverId:'D7',enableAcceptOrder:true}", Driver.class));
        JobService.app = null;

        service = Robolectric.buildService(JobService.class).create();
        waitUntil(() -> socket != null);
        assertEquals("Night-Riders", channel);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        pusher.shutdown();
    }

    static String frame(String event, String channel, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null) frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        return frame.toString();
    }

    Intent push(String event, String data) {
        socket.send(frame(event, channel, data));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void adminHearsTripStart() {
        socket.send(frame("TRIPSTART", channel, "{\"driverId\":\"D9\"}"));
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Trip start by driver!", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void bookingOpensBookingMessage() {
        Intent intent = push("TRIPBOOKING", "{\"id\":1}");
        assertEquals(BookingMessageActivity.class.getName(), intent.getComponent().getClassName());
        BookingMessageActivity activity = Robolectric.buildActivity(BookingMessageActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderIsShownAndAccepted() throws Exception {
        FakeTms tms = new FakeTms().start();
        try {
            tms.ok("AssignDriverToBooking", "null");
            Intent intent = push("D7", "{\"bookingGuid\":\"" + BOOKING_GUID + "\",\"passengerName\":\"Daw Hla\","
                    + "\"pickUpAddress\":\"Sule\",\"bookingTime\":\"2024-05-01T08:30:00\"}");
            OrderMessageActivity activity = Robolectric.buildActivity(OrderMessageActivity.class, intent).setup().get();
            assertEquals("Daw Hla", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
            assertEquals("Sule", ((TextView) activity.findViewById(R.id.tvFrom)).getText().toString());

            activity.findViewById(R.id.btnApply).performClick();
            waitUntil(activity::isFinishing);
            RecordedRequest request = tms.calls("AssignDriverToBooking").get(0);
            assertEquals(BOOKING_GUID, request.getRequestUrl().queryParameter("bookingGuid"));
            assertEquals(DRIVER_GUID, request.getRequestUrl().queryParameter("driverGuid"));
        } finally {
            tms.stop();
        }
    }
}
