/*
 * Stand-in for the TMS server: a small working replacement of the taxi-driver app's back end. HTTP
 * on 127.0.0.1:18080 answers the app's Tms/... paths from an in-memory store seeded from
 * data/seed.json, and serves pictures and a Directions-style route; a Pusher channels stand-in on
 * 127.0.0.1:18081 carries the group events. Start: java -jar stubs/server/target/tms-server.jar
 */
package tmsstub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class TmsServer {

    static final String HOST = "127.0.0.1";
    static final int HTTP_PORT = 18080;

    public static void main(String[] args) throws Exception {
        Area.store = new Store();
        Area.pusher = new PusherServer(Area.store.setting("pusherSetting").get("port").getAsInt());
        Area.pusher.start();

        Api api = new Api();
        for (Area area : new Area[]{new SessionArea(), new TripArea(), new PriceArea(), new MemberArea(),
                new WalletArea(), new MapArea()})
            area.register(api);

        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", exchange -> api.serve(exchange, Area.store));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("TMS stand-in on http://" + HOST + ":" + HTTP_PORT + "/");
    }
}
