/*
 * Runs as a foreground service that tracks the device's location during a taxi trip, adds up
 * distance and waiting time in the app's current Job, and shows the running fare in a draggable
 * overlay. Each fused location fix goes through the callback built in onCreate: while a trip is
 * running, fixes go to updateKilo, which adds distance only when the waiting timer is off; the
 * one-second timers add waiting or pause seconds. The distance path and the waiting-timer path
 * both call updateCharges to refresh the overlay. Nearly all state sits in static fields shared by
 * the service instance and the static control methods that activities call (startTrip, startTimer,
 * startPauseTimer, setTripPause). The timer methods read the static app, so onCreate or startTrip
 * must have set it first. The service also reports the driver's location to the server, subscribes
 * to Pusher channels and can repeat a low-wallet sound.
 */
package com.brarotec.kilometertaxi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.core.IActivityCallBack;
import com.brarotec.kilometertaxi.core.Job;
import com.brarotec.kilometertaxi.pusher.PusherService;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.TripDetail;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TmsBooking;
import com.brarotec.kilometertaxi.room.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import retrofit2.Response;

/**
 * Most fields are static, so a service instance created again after START_STICKY sees the trip,
 * timer and widget state left by the previous one, and static methods can drive the trip without a
 * bound instance.
 */
public class JobService extends Service {
    /**
     * The same id names the notification channel and the builder in createNotificationChannel, so
     * both must keep the same value.
     */
    private static final String CHANNEL_ID = "2";
    private final IBinder mBinder = new MyBinder();
    static Timer timer;
    static TimerTask timerTask;
    /**
     * True while the waiting timer ticks; updateKilo adds no distance while it is set, so distance
     * and waiting time are never counted at the same moment.
     */
    static boolean timerStarted;
    static boolean tripStarted;
    /**
     * True while the trip is paused: fixes then produce no distance, the waiting timer's ticks
     * return early and only the pause timer counts.
     */
    static boolean tripPause;
    static FusedLocationProviderClient fusedLocationClient;
    static LocationCallback locationCallback;
    static LocationManager locationManager;
    /**
     * Anchor for the next distance segment; null means the next usable fix only becomes the anchor
     * and adds nothing.
     */
    static Location lastLocation;
    /**
     * Running distance in the units returned by LocationHelper.getKilo; restored from the Job when
     * startTrip resumes a trip.
     */
    static double totalKm;
    /**
     * Waiting seconds, increased by one per timer tick and copied into the Job each time.
     */
    static Double time = 0.0;
    static Date startTime;
    LocationRequest locationRequest;
    static App app;
    /**
     * Only counts the satellites used in the fix and logs the numbers; nothing else reads them.
     */
    private GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int totalSatellites = status.getSatelliteCount();
            int satellitesUsedInFix = 0;

            for (int i = 0; i < totalSatellites; i++) {
                if (status.usedInFix(i)) {
                    satellitesUsedInFix++;
                }
            }

            // Log the information
            Log.i("JOBSERVICE", "Satellites: " + totalSatellites + ", Used in fix: " + satellitesUsedInFix);
        }
    };

    /**
     * Returns the MyBinder so a bound client can call getService and reach this instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so onDestroy can remove the same callback it registered.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Besides creating the channel, this call also calls startForeground, so it runs early in
        // onCreate.
        createNotificationChannel();
        // Requests a fix about every 3 s, accepts them as often as every 2 s, with high accuracy.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(2000); // Set the fastest interval
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // Set the priority

        // Handles each fix in two independent parts: trip tracking when a trip is running, then a
        // server location update whenever the driver is allowed to share location.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                if (tripStarted) {
                    if (locationResult != null && locationResult.getLastLocation() != null) {
                        // Speed is truncated to an int in LocationHelper's units; the pause and
                        // alert thresholds below compare against this whole number.
                        int speed = (int) LocationHelper.getSpeed(locationResult.getLastLocation());
                        // While the trip runs, the first fix after a reset or pause only becomes
                        // the anchor; later fixes are measured by updateKilo.
                        if (!tripPause)
                            if (lastLocation != null) {
                                updateKilo(locationResult.getLastLocation());
                            } else
                                lastLocation = locationResult.getLastLocation();
                        else //trip pause
                        {
                            // While paused, only fixes with accuracy of 50 m or better and speed
                            // above 8 are logged as trip details, flagged as paused; no distance
                            // is added. The order index is the list size plus one, so a list of 4
                            // entries gets index 5.
                            if (locationResult.getLastLocation().getAccuracy() <= 50f) {
                                String bearing = String.valueOf(locationResult.getLastLocation().getBearing());
                                if (speed > 8) {
                                    List<TripDetail> tripDetails = app.getTripDetails();
                                    TripDetail tripDetail = new TripDetail(
                                            0,
                                            String.valueOf(locationResult.getLastLocation().getLatitude()),
                                            String.valueOf(locationResult.getLastLocation().getLongitude()), false, true, speed, bearing,
                                            tripDetails.size() + 1);
                                    // The text repeats the two flags passed to the constructor, in
                                    // the same order.
                                    tripDetail.setAdditionalInformation("false, true");
                                    tripDetails.add(tripDetail);
                                    app.setTripDetails(tripDetails);
                                }
                            }
                        }

                        // Plays a notification when the car moves faster than 15 while paused or
                        // while the waiting timer runs.
                        if ((tripPause || timerStarted) && speed > 15)
                            CommonHelper.playNotification(app);

                        // Each fix during a trip is also broadcast locally so an open activity can
                        // show it.
                        sendLocationToActivity(getApplicationContext(), locationResult.getLastLocation());
                    }
                }

                // isUpdatingLocation keeps only one server update in flight; it is set here and
                // reset when apiResult or apiError reports back, and fixes arriving meanwhile are
                // not sent.
                if (!isUpdatingLocation)
                    if (locationResult != null && locationResult.getLastLocation() != null)
                        if (((App) getApplicationContext()).getCurrentDriver().isAllowLocation() || ((App) getApplicationContext()).getCurrentDriver().isAllowLocationForAdmin()) {
                            isUpdatingLocation = true;
                            TmsService tmsService = new TmsService((App) getApplicationContext(), new IActivityCallBack() {
                                @Override
                                public void onSuccess(int requestCode, Object data) {

                                }

                                @Override
                                public void onFailure(int requestCode, Exception e) {

                                }

                                @Override
                                public void apiResult(int requestCode, Response response) throws Exception {
                                    isUpdatingLocation = false;
                                }

                                @Override
                                public void apiError(int requestCode, String message) {
                                    isUpdatingLocation = false;
                                }

                                @Override
                                public void showSpotsDialog() {

                                }

                                @Override
                                public void dismissSpotsDialog() {

                                }
                            });
                            tmsService.updateLocation(((App) getApplicationContext()).getCurrentDriver().getUserId(),
                                    String.valueOf(locationResult.getLastLocation().getLatitude()),
                                    String.valueOf(locationResult.getLastLocation().getLongitude()),
                                    String.valueOf(locationResult.getLastLocation().getBearing()));
                        }
            }
        };

        // Callbacks come on the main looper, so updateKilo and updateCharges can change the
        // overlay's views directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Registered only to log satellite counts; onDestroy unregisters it.
        locationManager.registerGnssStatusCallback(gnssStatusCallback);

        // Keeps an App already set by startTrip or setTripPause; otherwise takes this service's
        // application.
        if (app == null)
            app = (App) getApplication();

        // app must be set above, since initPusher and initMinWalletAudio read its groups, settings
        // and driver.
        initPusher(app);
        initMinWalletAudio();
        initTimer();
        initPauseTimer();
    }

    /**
     * Builds a broadcast to LocationReceiver with the update action; with request code 0 and
     * FLAG_UPDATE_CURRENT, a later call updates the same PendingIntent instead of adding another.
     */
    PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, LocationReceiver.class);
        intent.setAction("com.brarotec.kilometertaxi.UPDATE_LOCATION");
        PendingIntent pendingIntent = null;

        try {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception exception) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Undoes what onCreate and createWidget set up: location and GNSS callbacks, the handler
     * loops, the Pusher connection and the overlay views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fusedLocationClient.removeLocationUpdates(locationCallback);
        locationManager.unregisterGnssStatusCallback(gnssStatusCallback);

        // runnable is set only once startHandlerBooking has run, hence the null check.
        if (runnable != null)
            handler.removeCallbacks(runnable);

        if (audioHandler != null)
            audioHandler.removeCallbacks(audioRunnable);

        // Uses the same setting as initPusher, so the Pusher connection is dropped only when it
        // was set up.
        if (app.getPusherSetting().isEnablePusher())
            PusherService.getInstance(app, this).disconnect();

        // Both views were added together in createWidget and are removed together; clearing
        // mFloatingView lets the next onStartCommand build the widget again.
        if (mFloatingView != null) {
            windowManager.removeView(mFloatingView);
            windowManager.removeView(imageClose);
            mFloatingView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The widget is built once per service; onDestroy removes it. START_STICKY asks the
        // system to recreate the service after it is killed, and the widget is built again then.
        if (mFloatingView == null)
            createWidget();
        return START_STICKY;
    }

    /**
     * Widget views and the window manager are static so the static showWidget, hideWidget and
     * updateCharges can reach them.
     */
    static View mFloatingView;
    static MaterialTextView totalAmountTextView;
    static ImageView ivLogo;
    static int LAYOUT_FLAG;
    static WindowManager windowManager;
    static ImageView imageClose;
    /**
     * Display size in pixels, read when the widget is built; height sets the drop-to-close line at
     * 60 percent.
     */
    static float height, width;

    /**
     * Without overlay permission it returns before building anything and mFloatingView stays null,
     * so showWidget and updateCharges then do nothing.
     */
    void createWidget() {
        if (!Settings.canDrawOverlays(this)) {
            return;
        }

        // From Android O the overlay window type is TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Inflated with no parent because the window manager, not a layout, holds the view.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.total_amount_widget, null);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With top-centre gravity, x and y are offsets from that point, so the widget starts
        // centred 100 px below the top.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 100;

        // The close target is a 140 by 140 px image placed 100 px above the bottom centre; it
        // stays hidden until a drag starts.
        WindowManager.LayoutParams paramClose = new WindowManager.LayoutParams(140, 140,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        //Specify the view position
        paramClose.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        paramClose.y = 100;

        //Add the view to the window
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        imageClose = new ImageView(this);
        imageClose.setImageResource(R.drawable.ic_baseline_cancel_24);
        imageClose.setVisibility(View.INVISIBLE);
        windowManager.addView(imageClose, paramClose);

        windowManager.addView(mFloatingView, params);
        // The widget starts hidden; showWidget reveals it only while a trip is running.
        mFloatingView.setVisibility(View.INVISIBLE);

        height = windowManager.getDefaultDisplay().getHeight();
        width = windowManager.getDefaultDisplay().getWidth();

        totalAmountTextView = mFloatingView.findViewById(R.id.totalAmountTextView);
        ivLogo = mFloatingView.findViewById(R.id.ivLogo);

        // Chooses the logo by package name, ignoring case; a package not listed keeps the image
        // set in the layout.
        if (getApplicationContext().getPackageName().equalsIgnoreCase("com.excellent.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_excellent_driver));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.o2.taxi"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_g3));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.kilometertaxi.service"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_kts_red));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.wedrive.taxi"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_wedrive));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.taxi99.service"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_99taxi));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.onekilo.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_onekilo));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.top3.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_top3));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.tg.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_tg));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.callme.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_callme));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.safety.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_safety));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.future.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_future));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.allstar.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_allstar));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.ktb.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_ktb));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.tf.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_tf));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.parami.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_parami));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.ggg.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_ggg));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.mha.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_mha));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.mglp.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_mglp));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.hitaximm.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_hi));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.spts.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_spts));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.taxi999.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_999taxi));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.threepower.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_3power));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.together.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_together));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.mmsharing.taxi"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_sharing));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.goodday.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_goodday));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.mtsmm.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_mts));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.tmdmm.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_tmd));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.topkilo.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_topkilo));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.bhmm.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_bhmm));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.amgl.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_amgl));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.ktm.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_ktm));
        else if (getApplicationContext().getPackageName().equalsIgnoreCase("com.shwekilo.driver"))
            ivLogo.setImageDrawable(getDrawable(R.drawable.app_icon_shwekilo));

        // Tapping the logo reopens the activity last passed to showWidget; FLAG_ACTIVITY_NEW_TASK
        // is needed to start an activity from a service context.
        ivLogo.setOnClickListener(view -> {
            Intent intent = new Intent(app, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // Dragging the amount text moves the whole widget; a long press released low enough on the
        // screen hides it.
        totalAmountTextView.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as params, so each gesture starts from where the last drag
            // left the window.
            WindowManager.LayoutParams updatedParameters = params;
            int x;
            int y;
            float touchedX;
            float touchedY;
            int MAX_CLICK_DURATION = 200;
            long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records the press time, the window's position and the finger's raw screen
                    // position, which all later deltas are measured from.
                    case MotionEvent.ACTION_DOWN:

                        startClickTime = Calendar.getInstance().getTimeInMillis();

                        imageClose.setVisibility(View.VISIBLE);

                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        touchedX = event.getRawX();
                        touchedY = event.getRawY();

                        break;
                    // A press held at least 200 ms and released with y beyond 60 percent of the
                    // height hides the widget; on a 2000 px tall screen that means y above 1200.
                    case MotionEvent.ACTION_UP:

                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                        imageClose.setVisibility(View.GONE);

                        updatedParameters.x = x + (int) (event.getRawX() - touchedX);
                        updatedParameters.y = y + (int) (event.getRawY() - touchedY);

                        if (clickDuration >= MAX_CLICK_DURATION && updatedParameters.y > (height * 0.6)) {
                            hideWidget();
                            break;
                        }

                        break;
                    // New position is the start position plus the finger's travel: a window at y
                    // 100 dragged down 300 px moves to y 400.
                    case MotionEvent.ACTION_MOVE:
                        updatedParameters.x = x + (int) (event.getRawX() - touchedX);
                        updatedParameters.y = y + (int) (event.getRawY() - touchedY);

                        //Update the layout with new X & Y coordinate
                        windowManager.updateViewLayout(mFloatingView, updatedParameters);

                        if (updatedParameters.y > (height * 0.6))
                            imageClose.setImageResource(R.drawable.ic_baseline_cancel_24);
                        else
                            imageClose.setImageResource(R.drawable.ic_baseline_cancel_24);

                        break;
                    // Other actions return false so they are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Stores the activity for the logo tap and shows the widget only if it exists and a trip has
     * started.
     */
    public static void showWidget(Activity activity) {
        JobService.activity = activity;

        if (mFloatingView != null && JobService.tripStarted)
            mFloatingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the view; it stays attached, and updateCharges skips refreshing it while it is
     * invisible.
     */
    public static void hideWidget() {
        if (mFloatingView != null)
            mFloatingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the ongoing notification, creates its channel on Android O and later, then makes the
     * service a foreground service.
     */
    private void createNotificationChannel() {
        PendingIntent stopPendingIntent = null;

        // From Android S a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_UPDATE_CURRENT on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            stopPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("stop"), PendingIntent.FLAG_IMMUTABLE);
        else
            stopPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("stop"), PendingIntent.FLAG_UPDATE_CURRENT);

        String channel_name = CommonHelper.getAppName(getApplicationContext());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(channel_name)
                .setContentText("Location tracking is working")
                .setOngoing(true).setOnlyAlertOnce(true)
                .setContentIntent(stopPendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channel_name, importance);
            mChannel.setShowBadge(true);
            mChannel.setDescription("Location tracking is working");
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{300, 300, 300});
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.WHITE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        final int NOTIFICATION_ID = 1;

        // Makes this a foreground service with notification id 1, using the notification built
        // above.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Clears distance, waiting and pause state, then either resumes a Job already marked as
     * started, restoring its totals, or creates a fresh Job with new ids and empty extra charges
     * and trip details.
     */
    public static void startTrip(App app) {
        resetLocation();
        resetTimer();
        resetPauseTimer();
        // Assigned after the resets, which do not read app, and before the Job lookup that needs
        // it.
        JobService.app = app;

        Job job = app.getCurrentJob();
        tripStarted = true;

        // On the resume path the stored trip details and extra charges are kept as they are.
        if (job.isTripStarted()) {
            startTime = job.getStartTime();
            totalKm = job.getTotalKm();
            time = job.getTime();
            pauseTime = job.getPauseTime();
        } else {
            startTime = CommonHelper.getCurrentDateTime();
            job = new Job();
            job.setJobId(CommonHelper.getNewUuidString());
            job.setStartTime(startTime);
            job.setTripStarted(true);
            job.setTripPause(false);
            job.setGroupGuid(app.getCurrentGroupGuid());
            job.setTripGuid(CommonHelper.getNewUuid());

            app.setCurrentJob(job);
            app.setCurrentExtraCharges(new ArrayList<>());
            app.setTripDetails(new ArrayList<>());
        }
    }

    /**
     * Only clears the flag, so the callback stops tracking; totals and timers stay until the next
     * startTrip resets them.
     */
    public static void stopTrip() {
        tripStarted = false;
    }

    /**
     * Stores the flag, sets app if it is missing and saves the flag in the current Job, creating
     * one if none exists.
     */
    public static void setTripPause(boolean tripPause, App app) {
        JobService.tripPause = tripPause;

        if (JobService.app == null)
            JobService.app = app;

        Job job = JobService.app.getCurrentJob();

        if (job == null)
            job = new Job();

        job.setTripPause(tripPause);
        JobService.app.setCurrentJob(job);

        // Dropping the anchor on pause means the first fix after resuming becomes the new anchor,
        // so distance driven while paused is never added.
        if (tripPause)
            lastLocation = null;
    }

    /**
     * Clears the anchor, distance and pause flag together so a new trip starts from zero.
     */
    static void resetLocation() {
        lastLocation = null;
        totalKm = 0;
        tripPause = false;
    }

    /**
     * The Timer is created once and reused; only its tasks are cancelled and replaced.
     */
    void initTimer() {
        if (timer == null)
            timer = new Timer();
    }

    /**
     * Cancels the current waiting task and zeroes the seconds, keeping the Timer for the next
     * task.
     */
    static void resetTimer() {
        if (timerTask != null)
            timerTask.cancel();

        time = 0.0;
        timerStarted = false;
    }

    /**
     * Stops the ticks but keeps the counted seconds; the guard makes a second call do nothing.
     */
    public static void pauseTimer() {
        if (!timerStarted)
            return;

        timerTask.cancel();
        timerStarted = false;

        Job job = app.getCurrentJob();
        job.setTimerStarted(false);

        app.setCurrentJob(job);
    }

    /**
     * The guard stops a second task from being scheduled while one already runs. Each tick runs on
     * the activity's UI thread; while paused it returns without counting, otherwise it adds one
     * second, saves it, broadcasts it and refreshes the fare from the Job's distance and time.
     */
    public static void startTimer(final Activity activity) {
        if (timerStarted)
            return;

        timerStarted = true;
        Job job = app.getCurrentJob();

        if (job == null)
            job = new Job();

        job.setTimerStarted(true);
        app.setCurrentJob(job);

        if (timer == null)
            timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tripPause)
                            return;

                        time++;
                        Job job = app.getCurrentJob();
                        job.setTime(time);
                        app.setCurrentJob(job);

                        sendTimerToActivity(activity, time);
                        updateCharges(job.getTotalKm(), CommonHelper.getMinute(job.getTime()), CommonHelper.getSecond(job.getTime()));
                    }
                });
            }
        };
        // The first tick fires at once and then every 1000 ms, so starting the timer counts one
        // second immediately.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    static Timer pauseTimer;
    static TimerTask pauseTimerTask;
    /**
     * Shared with the location callback, which sets it before a server update and clears it once
     * the call reports back.
     */
    static boolean isUpdatingLocation = false;
    /**
     * Paused seconds, counted separately from the waiting time.
     */
    static Double pauseTime = 0.0;

    void initPauseTimer() {
        if (pauseTimer == null)
            pauseTimer = new Timer();
    }

    /**
     * Cancels any pause task and clears the pause seconds and flag; called by startTrip.
     */
    static void resetPauseTimer() {
        if (pauseTimerTask != null)
            pauseTimerTask.cancel();

        pauseTime = 0.0;
        tripPause = false;
    }

    /**
     * Does nothing unless paused; the pause seconds are kept, and the Job is updated only if one
     * exists.
     */
    public static void stopPauseTimer() {
        if (!tripPause)
            return;

        if (pauseTimerTask != null)
            pauseTimerTask.cancel();

        tripPause = false;
        Job job = app.getCurrentJob();

        if (job != null) {
            job.setTripPause(false);
            app.setCurrentJob(job);
        }
    }

    /**
     * Same pattern as startTimer: the flag guards against a second task. Pause ticks do not change
     * the fare and are broadcast on the same TimerUpdates action as waiting seconds.
     */
    public static void startPauseTimer(final Activity activity) {
        if (tripPause)
            return;

        tripPause = true;
        Job job = app.getCurrentJob();

        if (job == null)
            job = new Job();

        job.setTripPause(true);
        app.setCurrentJob(job);

        if (pauseTimer == null)
            pauseTimer = new Timer();

        pauseTimerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseTime++;
                        Job job = app.getCurrentJob();
                        job.setPauseTime(pauseTime);
                        app.setCurrentJob(job);
                        sendTimerToActivity(activity, pauseTime);
                    }
                });
            }
        };
        pauseTimer.scheduleAtFixedRate(pauseTimerTask, 0, 1000);
    }

    /**
     * Rejects poor fixes and measures the segment from the anchor. A fix less accurate than 30 m
     * is skipped and the anchor stays.
     */
    void updateKilo(Location location) {
        double speed = LocationHelper.getSpeed(location);

        if (location.getAccuracy() > 30)
            return;

        double kilo = LocationHelper.getKilo(lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                location.getLatitude(),
                location.getLongitude());

        // A segment under 0.025 is skipped without moving the anchor, so slow progress still adds
        // up: fixes 0.01, 0.02 and 0.03 from the same anchor add nothing, nothing, then 0.03.
        if (kilo < 0.025)
            return;

        // A segment longer than the allowed jump moves the anchor but adds nothing, so one bad fix
        // cannot add a large distance.
        if (kilo > app.getTmsSetting().getAllowJumpKm()) {
            lastLocation = location;
            return;
        }

        String bearing = String.valueOf(location.getBearing());
        // Trip details are logged only above speed 3, but the anchor moves for every counted
        // segment either way.
        if (speed > 3) {
            List<TripDetail> tripDetails = app.getTripDetails();
            TripDetail tripDetail = new TripDetail(0,
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()), timerStarted, false, (int) speed, bearing, tripDetails.size() + 1);
            tripDetail.setAdditionalInformation(timerStarted + ", " + false);
            tripDetails.add(tripDetail);
            app.setTripDetails(tripDetails);
        }
        lastLocation = location;

        // Distance is added only while the waiting timer is off; the total is saved to the Job and
        // the fare refreshed.
        if (tripStarted)
            if (!timerStarted) {
                totalKm += kilo;

                Job job = app.getCurrentJob();
                job.setTotalKm(totalKm);
                app.setCurrentJob(job);

                updateCharges(totalKm, CommonHelper.getMinute(job.getTime()), CommonHelper.getSecond(job.getTime()));
            }
    }

    /**
     * Runs on a new thread so the database is not touched on the main thread; the order id is the
     * current row count and any exception is dropped.
     */
    private void insertTripDetail(com.brarotec.kilometertaxi.room.entity.TripDetail tripDetail) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int id = AppDatabase.getInstance(getBaseContext()).appDao().tripDetailCount();
                    tripDetail.setOrderId(id);
                    AppDatabase.getInstance(app).appDao().insertTripDetail(tripDetail);
                } catch (Exception ex) {

                }
            }
        });
        thread.start();
    }

    /**
     * Deletes every stored trip detail on a new thread and does not wait for it to finish.
     */
    private static void deleteAllTripDetail(App app) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance(app).appDao().deleteAllTripDetail();
            }
        });
        thread.start();
    }

    /**
     * Binder returned by onBind; getService hands bound clients this service instance.
     */
    public class MyBinder extends Binder {
        public JobService getService() {
            return JobService.this;
        }
    }

    /**
     * The Location goes inside a Bundle under the "Location" key, and that Bundle is the intent
     * extra with the same key.
     */
    private static void sendLocationToActivity(Context context, Location location) {
        Intent intent = new Intent("GPSLocationUpdates");
        Bundle bundle = new Bundle();
        bundle.putParcelable("Location", location);
        intent.putExtra("Location", bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the seconds as a Double extra named "Time"; the waiting and pause timers both use this
     * action.
     */
    private static void sendTimerToActivity(Context context, Double time) {
        Intent intent = new Intent("TimerUpdates");
        intent.putExtra("Time", time);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Skips the work when the widget is missing or invisible. The amount comes from CommonHelper;
     * any commas its formatter inserts are removed, so a grouped 12,500 shows as 12500.
     */
    static void updateCharges(double totalKilo, int totalWaitingMinute, int totalSecond) {
        if (mFloatingView == null || mFloatingView.getVisibility() == View.INVISIBLE)
            return;

        int totalAmount = CommonHelper.updateCharges(app, totalKilo, totalWaitingMinute, totalSecond);
        totalAmountTextView.setText(CommonHelper.getNumberFormatString(totalAmount).replace(",", ""));
    }

    /**
     * Passes the static app along so callers need no App of their own.
     */
    static double getTimeCharge(int totalMinute, int totalSecond) {
        return CommonHelper.getTimeCharge(app, totalMinute, totalSecond);
    }

    static double getDistanceCharge(double totalKm) {
        return CommonHelper.getDistanceCharge(app, totalKm);
    }

    static UUID getPriceGroupGuid() {
        return CommonHelper.getPriceGroupGuid(app);
    }

    /**
     * Created while the service is built, so it posts to the main thread.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 10000; //10 seconds

    /**
     * Polls every 10 s. The next run is posted before the request, so polling continues even when
     * a call fails. A non-empty result stores the highest booking id, so ids 41, 45 and 43 store
     * 45 and the next poll asks only for newer bookings; the count is then broadcast to
     * BookingReceiver.
     */
    void startHandlerBooking() {
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(runnable, delay);

                int lastBookingId = app.getLastBookingId();
                TmsService tmsService = new TmsService(app, new IActivityCallBack() {
                    @Override
                    public void onSuccess(int requestCode, Object data) {

                    }

                    @Override
                    public void onFailure(int requestCode, Exception e) {

                    }

                    @Override
                    public void apiResult(int requestCode, Response response) throws Exception {
                        if (requestCode == ServiceRequest.getPendingBooking) {
                            ApiResponse apiResponse = (ApiResponse) response.body();

                            if (apiResponse.isSuccess()) {
                                List<TmsBooking> bookings = (List<TmsBooking>) apiResponse.getResultObject();

                                if (bookings.size() > 0) {
                                    int maxId = 0;

                                    for (TmsBooking booking : bookings) {
                                        if (booking.getId() > maxId)
                                            maxId = booking.getId();
                                    }

                                    app.setLastBookingId(maxId);

                                    Intent intent = new Intent(app, BookingReceiver.class);
                                    intent.setAction("booking_update_action");
                                    intent.putExtra("BookingCount", bookings.size());
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void apiError(int requestCode, String message) {

                    }

                    @Override
                    public void showSpotsDialog() {

                    }

                    @Override
                    public void dismissSpotsDialog() {

                    }
                });

                tmsService.getPendingBooking(lastBookingId, app.getCurrentDriver().getDriverGuid());
            }
        };

        handler.postDelayed(runnable, delay);
    }

    Handler audioHandler = new Handler();
    Runnable audioRunnable;
    int audioDelay = 30000; //30 seconds

    /**
     * Starts only if at least one group uses a wallet, the sound setting is on and the driver may
     * not skip the wallet check. Every 30 s it plays the sound while the balance is at or below
     * the minimum: with a minimum of 5000, a balance of 3000 plays it and 6000 stops the loop.
     */
    void initMinWalletAudio() {
        if (app.getGroups().stream().filter(g -> g.isUseWallet()).findFirst().isPresent() &&
                app.getTmsSetting().isPlaySoundMinWallet() && !app.getCurrentDriver().isAllowSkipWallet()) {
            audioRunnable = new Runnable() {
                @Override
                public void run() {
                    if (app.getCurrentDriver().getWalletAmount() > app.getTmsSetting().getMinWalletBalance()) {
                        if (audioHandler != null)
                            audioHandler.removeCallbacks(audioRunnable);
                        return;
                    }
                    audioHandler.postDelayed(audioRunnable, audioDelay);

                    CommonHelper.playWalletAudio(app);
                }
            };
            audioHandler.postDelayed(audioRunnable, audioDelay);
        }
    }

    /**
     * For each group the channel name has spaces replaced by hyphens, so "North Zone" becomes
     * "North-Zone". Admin groups using bookings open the booking screen, admin groups speak trip
     * start or end when those settings are on, and drivers who accept orders get an event named by
     * their driver id, whose data is parsed into a TmsBooking for the order screen.
     */
    void initPusher(App app) {
        if (!app.getPusherSetting().isEnablePusher())
            return;

        if (app.getGroups() != null) {

            for (GroupDto group : app.getGroups()) {
                String channelName = group.getGroupName().replace(' ', '-');

                if (group.isAdmin() && group.isUseBooking()) {
                    PusherService.getInstance(app, this).subscribeToChannel(channelName, PusherService.TRIPBOOKING, pusherEvent -> {
                        Log.i("Pusher", "Fire pusher call back");
                        Intent intent = new Intent(app, BookingMessageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    });
                }

                if (group.isAdmin()) {
                    if (app.getPusherSetting().isEnableTripStartNoti())
                        PusherService.getInstance(app, this).subscribeToChannel(channelName, PusherService.TRIPSTART, pusherEvent -> {
                            Log.i("Pusher", "Fire pusher call back");
                            AudioHelper.speakOutTripStart(this, "Trip start by driver!");
                        });
                    if (app.getPusherSetting().isEnableTripEndNoti())
                        PusherService.getInstance(app, this).subscribeToChannel(channelName, PusherService.TRIPEND, pusherEvent -> {
                            Log.i("Pusher", "Fire pusher call back");
                            AudioHelper.speakOutTripEnd(this, "Trip end by driver!");
                        });
                }

                if (app.getCurrentDriver().isEnableAcceptOrder()) {
                    PusherService.getInstance(app, this).subscribeToChannel(channelName, app.getCurrentDriver().getDriverId(), pusherEvent -> {
                        Log.i("Pusher", "Got order");
                        Intent intent = new Intent(app, OrderMessageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(TmsBooking.class.getSimpleName(), TmsBooking.fromJson(pusherEvent.getData()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    });
                }
            }
        }
    }

    /**
     * Last activity passed to showWidget; the logo tap reopens its class.
     */
    private static Activity activity;
}
