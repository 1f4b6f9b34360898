/*
 * Stand-in for the TMS server: a small working replacement of the taxi-driver app's back end.
 * HTTP on 127.0.0.1:18080 answers the Tms/... paths that the app's jobs call with its ApiResponse
 * JSON {success, message, resultObject, pageIndex, hasNextPage}, working on an
 * in-memory store seeded from data/seed.json (nothing is written back: a restart starts from the
 * seed); it also serves pictures (/pictures/{id}) and a Directions-style route
 * (/maps/api/directions/json). A Pusher channels (protocol 7) stand-in on ws://127.0.0.1:18081
 * carries the group events. Start: java -jar stubs/server/target/tms-server.jar [seed.json]
 */
package tmsstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class TmsServer {

    static final String HOST = "127.0.0.1";
    static final int HTTP_PORT = 18080;

    private TmsServer() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true"); // seeded pictures are drawn at start
        Store store = Store.load(args);
        JsonObject pusherSetting = store.setting("pusherSetting");
        PusherServer pusher = new PusherServer(pusherSetting.get("host").getAsString(), pusherSetting.get("port").getAsInt(),
                pusherSetting.get("appKey").getAsString());
        pusher.start();

        Api api = new Api();
        for (Area area : new Area[]{
                new SessionArea(store, pusher), new TripArea(store, pusher), new PriceArea(store, pusher),
                new MemberArea(store, pusher), new WalletArea(store, pusher), new MapArea(store, pusher),
                new BookingArea(store, pusher)})
            area.register(api);

        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", exchange -> api.serve(exchange, store));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("TMS stand-in on http://" + HOST + ":" + HTTP_PORT + "/");
    }
}
