package com.brarotec.taxidriver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

import okhttp3.mockwebserver.*;

/** Plays the TMS server on the app's base URL: answers each "Tms/Name" path as the test says and keeps every request. */
public class FakeTms extends Dispatcher {
    public MockWebServer server;
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<RecordedRequest, MockResponse>> replies = new ConcurrentHashMap<>();

    /** Binds the app's port, waiting while another run holds it. */
    public FakeTms start() throws Exception {
        for (int attempt = 0; ; attempt++) {
            server = new MockWebServer();
            server.setDispatcher(this);
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 18080);
                return this;
            } catch (BindException e) {
                if (attempt == 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Answers the path with a successful ApiResponse whose resultObject is the given JSON. */
    public FakeTms ok(String name, String resultJson) {
        return reply(name, r -> json(okBody(resultJson)));
    }

    /** Answers the path with an unsuccessful ApiResponse carrying the message. */
    public FakeTms refuse(String name, String message) {
        return reply(name, r -> json("{\"success\":false,\"message\":\"" + message + "\",\"resultObject\":null}"));
    }

    public FakeTms reply(String name, Function<RecordedRequest, MockResponse> reply) {
        replies.put(name, reply);
        return this;
    }

    /** Answers the path with the request's own body as the resultObject. */
    public FakeTms echo(String name) {
        return reply(name, r -> json(okBody(r.getBody().clone().readUtf8())));
    }

    /** Answers page 0 with the first rows and a next page to come, any later page with the last rows. */
    public FakeTms paged(String name, String firstRows, String lastRows) {
        return reply(name, r -> {
            boolean first = r.getBody().clone().readUtf8().contains("\"pageIndex\":0");
            return json("{\"success\":true,\"resultObject\":[" + (first ? firstRows : lastRows) + "],\"pageIndex\":"
                    + (first ? 0 : 1) + ",\"hasNextPage\":" + first + "}");
        });
    }

    public static String okBody(String resultJson) {
        return "{\"success\":true,\"message\":\"\",\"resultObject\":" + resultJson + "}";
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** The path name of a request, e.g. "GetSetting" for "/Tms/GetSetting?&x=1". */
    public static String name(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The requests made to the path so far, in order. */
    public List<RecordedRequest> calls(String name) {
        List<RecordedRequest> result = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests)
            if (name(request).equals(name)) result.add(request);
        return result;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        Function<RecordedRequest, MockResponse> reply = replies.get(name(request));
        return reply == null ? new MockResponse().setResponseCode(404) : reply.apply(request);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
