package com.brarotec.kilometertaxi.pusher;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

/** The app's one Pusher connection; listeners run on the main thread. */
public class PusherService {
    // Events on a group's channel; orders to a driver come as an event named by the driver id.
    public static final String TRIPSTART = "TRIPSTART";
    public static final String TRIPEND = "TRIPEND";
    public static final String TRIPBOOKING = "TRIPBOOKING";

    private static final String TAG = "Pusher";
    private static PusherService instance;

    private final Pusher pusher;
    private final Handler mainHandler;

    private PusherService(App app, Context context) {
        PusherSetting setting = app.getPusherSetting();
        PusherOptions options = new PusherOptions().setUseTLS(false);

        // A setting without a host means Pusher's own service in the setting's cluster.
        if (!CommonHelper.isNullOrEmpty(setting.getHost())) {
            options.setHost(setting.getHost());
            options.setWsPort(setting.getPort());
        } else if (!CommonHelper.isNullOrEmpty(setting.getCluster())) {
            options.setCluster(setting.getCluster());
        }

        pusher = new Pusher(setting.getAppKey(), options);
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized PusherService getInstance(App app, Context context) {
        if (instance == null)
            instance = new PusherService(app, context);
        return instance;
    }

    public void subscribeToChannel(String channelName, String eventName, SubscriptionEventListener listener) {
        Channel channel = pusher.getChannel(channelName);

        if (channel == null)
            channel = pusher.subscribe(channelName);

        channel.bind(eventName, pusherEvent -> mainHandler.post(() -> listener.onEvent(pusherEvent)));
        connect();
    }

    private void connect() {
        if (pusher.getConnection().getState() != ConnectionState.DISCONNECTED)
            return;

        pusher.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                Log.i(TAG, "State changed from " + change.getPreviousState() + " to " + change.getCurrentState());
            }

            @Override
            public void onError(String message, String code, Exception e) {
                Log.w(TAG, "Connection error " + code + ": " + message, e);
            }
        }, ConnectionState.ALL);
    }

    public void disconnect() {
        pusher.disconnect();

        synchronized (PusherService.class) {
            if (instance == this)
                instance = null;
        }
    }
}
