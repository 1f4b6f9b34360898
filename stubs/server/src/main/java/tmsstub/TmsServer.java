// Stand-in for the TMS server: HTTP on 127.0.0.1:18080, Pusher channels on 18081.
package tmsstub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public final class TmsServer {

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        Area.load();
        Area.pusher = new PusherServer(Area.i(Area.setting("pusherSetting"), "port"));
        Area.pusher.start();
        for (Area area : new Area[]{new SessionArea(), new TripArea(), new MemberArea(), new WalletArea()})
            area.register();
        // No executor: one request at a time, so no locks.
        http.createContext("/", Area::serve);
        http.start();
        System.out.println("TMS stand-in on http://127.0.0.1:18080/");
    }
}
