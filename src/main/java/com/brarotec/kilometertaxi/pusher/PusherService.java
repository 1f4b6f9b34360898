/*
 * Wraps one shared Pusher client built from the server settings held by App. Callers subscribe to
 * channel events through it, and each event is reposted to the main thread so listeners can update
 * views. disconnect closes the client and drops the instance, so the next getInstance builds a new
 * one from the current settings.
 */
package com.brarotec.kilometertaxi.pusher;

import android.content.Context;
import android.os.Handler;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

/** The app's one Pusher connection; listeners run on the main thread. */
public class PusherService {
    // Events on a group's channel; orders to a driver come as an event named by the driver id.
    public static final String TRIPSTART = "TRIPSTART";
    public static final String TRIPEND = "TRIPEND";
    public static final String TRIPBOOKING = "TRIPBOOKING";

    /**
     * Reset to null by disconnect.
     */
    private static PusherService instance;

    private final Pusher pusher;
    private final Handler mainHandler;

    private PusherService(App app, Context context) {
        PusherSetting setting = app.getPusherSetting();
        pusher = new Pusher(setting.getAppKey(), new PusherOptions().setUseTLS(false).setHost(setting.getHost()).setWsPort(setting.getPort()));
        // Bound to the main looper so listeners run on the UI thread, not the Pusher worker
        // thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized PusherService getInstance(App app, Context context) {
        // Arguments are only read when creating the instance; later calls return the existing one
        // and ignore them.
        if (instance == null)
            instance = new PusherService(app, context);
        return instance;
    }

    public void subscribeToChannel(String channelName, String eventName, SubscriptionEventListener listener) {
        // An already subscribed channel is reused rather than subscribed twice.
        Channel channel = pusher.getChannel(channelName);

        if (channel == null)
            channel = pusher.subscribe(channelName);

        // Each call adds another binding, so subscribing to the same event twice delivers it to
        // both listeners.
        channel.bind(eventName, pusherEvent -> mainHandler.post(() -> listener.onEvent(pusherEvent)));
        // Connecting follows every subscription, so the first subscribe also opens the connection.
        pusher.connect();
    }

    public void disconnect() {
        pusher.disconnect();
        instance = null;
    }
}
