package com.brarotec.taxidriver;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;

import okhttp3.mockwebserver.*;

/** Plays the TMS server on the app's base URL: answers each "Tms/Name" path as the test says and keeps every request. */
public class FakeTms extends Dispatcher {
    private MockWebServer server;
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

    /** A successful ApiResponse whose resultObject is the JSON (single quotes allowed). */
    public FakeTms ok(String name, String resultJson) {
        return reply(name, r -> json(okBody(resultJson.replace('\'', '"'))));
    }

    public FakeTms refuse(String name, String message) {
        return reply(name, r -> json("{\"success\":false,\"message\":\"" + message + "\"}"));
    }

    public FakeTms reply(String name, Function<RecordedRequest, MockResponse> reply) {
        replies.put(name, reply);
        return this;
    }

    /** The request's own body as the resultObject. */
    public FakeTms echo(String name) {
        return reply(name, r -> json(okBody(r.getBody().clone().readUtf8())));
    }

    /** Page 0 gets the first rows and a next page to come, any later page the last rows. */
    public FakeTms paged(String name, String firstRows, String lastRows) {
        return reply(name, r -> {
            boolean first = r.getBody().clone().readUtf8().contains("\"pageIndex\":0");
            String rows = (first ? firstRows : lastRows).replace('\'', '"');
            return json("{\"success\":true,\"resultObject\":[" + rows + "],\"pageIndex\":" + (first ? 0 : 1) + ",\"hasNextPage\":" + first + "}");
        });
    }

    public static String okBody(String resultJson) {
        return "{\"success\":true,\"resultObject\":" + resultJson + "}";
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    public static String name(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public List<RecordedRequest> calls(String name) {
        List<RecordedRequest> result = new ArrayList<>();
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
}
