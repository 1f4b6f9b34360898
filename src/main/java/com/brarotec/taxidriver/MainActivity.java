/*
 * Runs the driver's meter screen: it shows a trip's fare, distance, speed, waiting and pause times
 * and a clock, and lets the driver start, pause and finish trips. Local broadcasts named
 * GPSLocationUpdates and TimerUpdates, registered in onResume and removed in onPause, feed
 * updateCharges, which recalculates only while the start/stop button's tag is true. A start runs
 * checkLocation, callJobStartApi, then apiResult for updateTripStart, which calls startJob; a
 * finish runs stopTrip and saveTrip, then apiResult for addTrip, which calls stopJob. The current
 * job, driver, groups and charge lists live on app; button tags hold the waiting, pause and
 * running modes.
 */
package com.brarotec.taxidriver;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.DaoHelper;
import com.brarotec.kilometertaxi.JobService;
import com.brarotec.kilometertaxi.LocationHelper;
import com.brarotec.kilometertaxi.LocationReceiver;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.core.InterstitialAdManager;
import com.brarotec.kilometertaxi.core.Job;
import com.brarotec.kilometertaxi.core.RewardedAdManager;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.TripChargesDetail;
import com.brarotec.kilometertaxi.remote.dao.ChargeDto;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.taxidriver.adapter.ExtraChargeAdapter;
import com.brarotec.taxidriver.adapter.GroupAdapter;
import com.brarotec.taxidriver.adapter.PopupMenuAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class MainActivity extends BaseActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Posts on the looper of the thread that creates the activity; it drives updateClockRunnable,
     * whose callbacks onDestroy removes.
     */
    private Handler handler = new Handler();
    /**
     * Each run reads the wall-clock hour, minute and second, turns the three hand images, then
     * posts itself again, so one post from startClockUpdate keeps the clock moving until onDestroy
     * removes the callback.
     */
    private Runnable updateClockRunnable = new Runnable() {
        @Override
        public void run() {
            long startMillis = System.currentTimeMillis();
            // LocalDateTime needs API 26 (Build.VERSION_CODES.O); older devices read the same
            // 24-hour fields from Calendar, and dateTime is left unset there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dateTime = LocalDateTime.now();
                hh =  dateTime.getHour();
                mm =  dateTime.getMinute();
                ss =  dateTime.getSecond();
            }else{
                Calendar calendar = Calendar.getInstance();
                hh=calendar.get(Calendar.HOUR_OF_DAY);
                mm=calendar.get(Calendar.MINUTE);
                ss=calendar.get(Calendar.SECOND);
            }

            // Angles are in degrees: the hour hand moves 30 per hour, 0.5 per minute and 1/120 per
            // second (0.008333334), the minute hand 6 per minute and 0.1 per second, the second
            // hand 6 per second. At 15:30:00 the hour hand gets 450 + 15 = 465, the same position
            // as 105, and the minute hand gets 180.
            ivHour.setRotation((hh*30)+(mm*0.5f)+(ss*0.008333334f));
            ivMinute.setRotation((mm*6)+(ss*0.1f));
            ivSecond.setRotation(ss*6);

            long elapsedMillis=System.currentTimeMillis()-startMillis;
            // The time spent in this run is subtracted so ticks stay about update (1000 ms) apart;
            // if a run took longer than that, Handler treats the negative delay as zero.
            handler.postDelayed(this, update - elapsedMillis);
        }
    };

    LocalDateTime dateTime;
    /**
     * Target interval between clock ticks, in milliseconds.
     */
    int update = 1000;
    /**
     * Last clock reading, written by updateClockRunnable on each tick.
     */
    int hh,mm,ss;
    MaterialTextView dateTextView, totalAmountTextView, totalKiloTextView, speedTextView, mainScreenBalance,mainScreenDriverId;
    MaterialButton btnStartStop;
    LinearLayout mapLayout, layoutExtraCharge, layoutWalletStatus;
    int layoutExtraChargeHeight;
    ConstraintLayout mainLayout, btnGroupLayout, btnWaitingStartStop, btnPause, btnDemand;
    CircleImageView mainLogo;
    ImageView btnMenu, btnMap,ivHour,ivMinute,ivSecond;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView topTextView, tvTotalTime, tvPauseTime, tvDemand, tvDemand1;
    FusedLocationProviderClient fusedLocationClient;
    LocationRequest locationRequest;
    View headerView;
    MaterialCardView cardViewDowntown, cardViewOutOfTown, cardViewWalletStatus;
    MaterialTextView tvWalletStatus;
    MaterialTextView totalTimeTextView, pauseTimeTextView;
    ImageView imageView4,imageView5,imageView6;
    ActionBarDrawerToggle toggle;
    AdView adView;
    RewardedAdManager rewardedAdManager;
    InterstitialAdManager interstitialAdManager;
    /**
     * Display copy of the running trip's extra charges, backing extraChargeAdapter2; it holds
     * clones of items in app's current list and is created in initExtraChargeAdapter2, which
     * onCreate calls before checkCurrentJobExist fills it.
     */
    List<ExtraCharge> currentExtraCharges;
    ExtraChargeAdapter extraChargeAdapter2;
    /**
     * Groups shown in the group popup, copied from app once when that popup is first built.
     */
    List<GroupDto> groupDtos;
    GroupAdapter groupAdapter;
    /**
     * Handles TimerUpdates ticks, whose Time extra defaults to 0. While the trip is paused the
     * value goes to the pause label; otherwise it goes to the total-time label and the fare is
     * recalculated with no animation, taking minutes from the broadcast value and seconds from the
     * job's stored time.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Double time = intent.getDoubleExtra("Time", 0d);
            Job currentJob = app.getCurrentJob();
            if (currentJob.isTripPause()) {
                pauseTimeTextView.setText(CommonHelper.getTimerText(time));
            } else {
                totalTimeTextView.setText(CommonHelper.getTimerText(time));
                updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(time), CommonHelper.getSecond(currentJob.getTime()), 0);
            }
        }
    };
    /**
     * Red circle around the car marker whose radius follows each location's accuracy; created on
     * the first setUserLocationMarker call and then moved.
     */
    Circle userLocationAccuracyCircle;
    private GoogleMap mMap;
    /**
     * Most recent location that setUserLocationMarker placed on the map.
     */
    Location lastLocation = null;
    /**
     * Car marker on the map, created by onMapReady at a default position or by
     * setUserLocationMarker, then moved by later locations.
     */
    Marker userLocationMarker;
    /**
     * Handles GPSLocationUpdates: the Location sits inside a Bundle extra, both keyed Location.
     * Each location updates the speed label; the fare is recalculated from it with an 1800 ms
     * count animation only when neither the waiting timer nor the pause is active, because while
     * the waiting timer runs timerReceiver does the recalculating.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getBundleExtra("Location");
            Location lastKnownLocation = data.getParcelable("Location");
            if (lastKnownLocation != null) {
                Log.d("Location", String.valueOf(lastKnownLocation.getLatitude()));
                updateSpeedView(lastKnownLocation);
                // Locations whose LocationHelper.getSpeed value is 5 or below leave the marker and
                // camera where they are; faster ones move them, and only when maps are enabled
                // both by the server setting and by the app's own switch.
                if (LocationHelper.getSpeed(lastKnownLocation) > 5) {
                    if (app.getTmsSetting().isUseMap() && app.isUseMap())
                        setUserLocationMarker(lastKnownLocation);
                }
                Job currentJob = app.getCurrentJob();
                if (!currentJob.isTimerStarted()) {
                    if (!currentJob.isTripPause())
                        updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()), 1800);
                }
            }
        }
    };

    /**
     * Window flags for full screen, no action bar and screen-on are set before super.onCreate and
     * setContentView. The order after the view lookups matters: initExtraChargeAdapter2 creates
     * the list that checkCurrentJobExist fills, and every view that setPoint and the restore path
     * touch is found first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        setKeepScreenOn();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        headerView = navigationView.getHeaderView(0);

        if (drawerLayout != null) {
            toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
        TextView tvProfile = headerView.findViewById(R.id.tvProfile);
        tvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives a clone of app's current driver rather than the
                // object itself; a CloneNotSupportedException is rethrown unchecked from the click
                // handler.
                Driver cloneDriver;
                try {
                    cloneDriver = (Driver) app.getCurrentDriver().clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                callProfileActivity(cloneDriver);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // customizeNavMenu reads app's current driver and groups, so both must be loaded before
        // this activity is created.
        customizeNavMenu();
        initMap();

        totalAmountTextView = findViewById(R.id.totalAmountTextView);
        totalKiloTextView = findViewById(R.id.totalKiloTextView);
        speedTextView = findViewById(R.id.speedTextView);
        btnStartStop = findViewById(R.id.btnStartStop);
        mapLayout = findViewById(R.id.mapLayout);
        mainLayout = findViewById(R.id.mainLayout);
        mainLogo = findViewById(R.id.mainLogo);
        btnMenu = findViewById(R.id.btnMenu);
        topTextView = findViewById(R.id.topTextView);
        cardViewDowntown = findViewById(R.id.cardViewDowntown);
        cardViewOutOfTown = findViewById(R.id.cardViewOutOfTown);
        layoutExtraCharge = findViewById(R.id.layoutExtraCharge);
        layoutExtraChargeHeight = layoutExtraCharge.getHeight();
        layoutExtraCharge.setVisibility(View.GONE);

        cardViewWalletStatus = findViewById(R.id.cardViewWalletStatus);
        layoutWalletStatus = findViewById(R.id.layoutWalletStatus);
        tvWalletStatus = findViewById(R.id.tvWalletStatus);

        btnGroupLayout = findViewById(R.id.btnGroupLayout);
        btnWaitingStartStop = findViewById(R.id.btnWaitingStartStop);
        btnPause = findViewById(R.id.btnPause);
        btnDemand = findViewById(R.id.btnDemand);
        totalTimeTextView = findViewById(R.id.totalTimeTextView);
        pauseTimeTextView = findViewById(R.id.pauseTimeTextView);
        imageView4 = findViewById(R.id.imageView4);
        imageView5 = findViewById(R.id.imageView5);
        imageView6 = findViewById(R.id.imageView6);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvPauseTime = findViewById(R.id.tvPauseTime);
        tvDemand = findViewById(R.id.tvDemand);
        tvDemand1 = findViewById(R.id.tvDemand1);
        mainScreenBalance= findViewById(R.id.mainScreenBalance);
        mainScreenDriverId= findViewById(R.id.mainScreenDriverId);

        ivHour = findViewById(R.id.ivHour);
        ivMinute = findViewById(R.id.ivMinute);
        ivSecond = findViewById(R.id.ivSecond);
        dateTextView = findViewById(R.id.dateTextView);
        // The waiting and pause buttons stay disabled until a trip runs; startJob and the restore
        // path in checkCurrentJobExist enable them.
        setPlayPauseEnable(false);
        initListener();

        initExtraChargeAdapter2();

        // The location service starts when the driver shares location, shares it with admins, or
        // the wallet-sound setting is on; otherwise it starts when any group is both admin and
        // booking-enabled, and the loop stops at the first such group so it starts once.
        if (app.getCurrentDriver().isAllowLocation() || app.getCurrentDriver().isAllowLocationForAdmin() || app.getTmsSetting().isPlaySoundMinWallet()) {
            startLocationService();
        } else {
            if (app.getGroups() != null && app.getGroups().size() > 0) {
                for (GroupDto dto : app.getGroups()) {
                    if (dto.isAdmin() && dto.isUseBooking()) {
                        startLocationService();
                        break;
                    }
                }
            }
        }
        initAdView();
        // Restores a trip that app still marks as started, or shows the idle screen for group 1.
        checkCurrentJobExist();
        setPoint();
        requestDrawOverLayPermission();
        // Location permission is handled first; the notification permission is requested only when
        // foreground location is already granted, so only one of the two is asked for here per
        // launch.
        if (!checkForegroundLocation()) {
            showLocationRequestInformation(null);
        } else if (!checkPostNotification())
            requestPostNotification();

        startClockUpdate();
        // The date label is set once here; the clock runnable does not refresh it.
        dateTextView.setText(CommonHelper.getStringDate(new Date(), "dd-MMM"));
    }

    /**
     * A zero delay makes the first tick run on the next loop pass; each call starts another
     * self-posting chain, so it is called once, from onCreate.
     */
    private void startClockUpdate() {
        handler.postDelayed(updateClockRunnable, 0);
    }

    /**
     * Fills the drawer header and the main-screen balance and ID labels from app's driver and
     * picks the wallet banner. With no driver the header shows 0 and blanks, while the main-screen
     * labels and banner keep their previous state. apiResult calls it again after a driver refresh
     * so the balance stays current.
     */
    void setPoint() {
        TextView tvFullName = headerView.findViewById(R.id.tvFullName);
        TextView tvDriverId = headerView.findViewById(R.id.tvDriverId);
        TextView tvProfile = headerView.findViewById(R.id.tvProfile);
        TextView tvHeaderPoint = headerView.findViewById(R.id.tvHeaderPoint);
        CircleImageView ivUserImage = headerView.findViewById(R.id.ivUserImage);
        // An empty or missing wallet phone setting becomes an empty string appended to the banner
        // text.
        String phoneNo = CommonHelper.isNullOrEmpty(app.getTmsSetting().getWalletPhoneNo()) ? "" : app.getTmsSetting().getWalletPhoneNo();

        if (app.getCurrentDriver() == null) {
            tvHeaderPoint.setText("0");
            tvFullName.setText("");
            tvDriverId.setText("");
            tvProfile.setText("");
        } else {
            Driver driver = app.getCurrentDriver();
            tvHeaderPoint.setText(CommonHelper.getCurrencyFormatString(driver.getWalletAmount()));
            tvFullName.setText(driver.getName());
            tvDriverId.setText(driver.getDriverId());
            mainScreenDriverId.setText(String.format("(%s)",driver.getDriverId()));
            mainScreenBalance.setText(CommonHelper.getCurrencyFormatString(driver.getWalletAmount()));
            // If the driver's image comes back as a null bitmap, a second download fetches the
            // default driver image. The progress dialog is dismissed when the first download
            // finishes, whichever way it went.
            DownloadImage downloadImage = new DownloadImage((bitmap) -> {
                if (bitmap == null) {
                    DownloadImage tempDownload = new DownloadImage((bitmap1) -> {
                        ivUserImage.setImageBitmap(bitmap1);
                    });
                    tempDownload.execute(app.getTmsSetting().getDefaultDriverImageUrl());
                } else {
                    ivUserImage.setImageBitmap(bitmap);
                }
                dismissSpotsDialog();
            });
            downloadImage.execute(driver.getImageUrl());
            // Thresholds are inclusive and the minimum check comes first: with a minimum of 1000
            // and a notify level of 5000, a wallet of 1000 gets the error banner, 3000 the warning
            // banner, and 6000 hides the banner. Each banner text is a fixed string followed by
            // the phone number.
            if (app.getTmsSetting().getMinWalletBalance() >= driver.getWalletAmount()) {
                layoutWalletStatus.setBackgroundColor(getColor(R.color.error));
                tvWalletStatus.setText("\u1021\u1014\u100a\u103a\u1038\u1006\u102f\u1036\u1038 \u1015\u1019\u102c\u100f\u101e\u102d\u102f\u1037\u101b\u1031\u102c\u1000\u103a\u101b\u103e\u102d\u1014\u1031\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b " + phoneNo);
                tvWalletStatus.setTextColor(getColor(R.color.onError));
                cardViewWalletStatus.setVisibility(View.VISIBLE);
            } else if (app.getTmsSetting().getNotifyWalletBalance() >= driver.getWalletAmount()) {
                layoutWalletStatus.setBackgroundColor(getColor(R.color.tertiaryContainer));
                tvWalletStatus.setText("\u1021\u1014\u100a\u103a\u1038\u1006\u102f\u1036\u1038 \u1015\u1019\u102c\u100f\u101e\u102d\u102f\u1037\u101b\u1031\u102c\u1000\u103a\u101b\u103e\u102d\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b " + phoneNo);
                tvWalletStatus.setTextColor(getColor(R.color.onTertiaryContainer));
                cardViewWalletStatus.setVisibility(View.VISIBLE);
            } else
                cardViewWalletStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The reply comes back through apiResult under getDriverByUserId, which copies the wallet
     * amount and calls setPoint.
     */
    void loadDriverInfo(String userId) {
        new TmsService(app, this).getDriverByUserId(userId, 5, true);
    }

    /**
     * Builds the broadcast to LocationReceiver with its update action. Request code 0 with
     * FLAG_UPDATE_CURRENT makes repeated calls resolve to the same PendingIntent, and FLAG_MUTABLE
     * lets the sender fill in extras when it fires.
     */
    PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, LocationReceiver.class);
        intent.setAction("com.brarotec.kilometertaxi.UPDATE_LOCATION");
        try {
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } catch (Exception e) {
            // ignored, the broadcast is requested again below
        }
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * While the screen is hidden the floating widget is shown when overlay drawing is allowed, and
     * both receivers are removed so no view is updated in the background; onResume reverses both
     * steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (checkDrawOverlay())
            JobService.showWidget(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JobService.hideWidget();
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("GPSLocationUpdates"));
        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver, new IntentFilter("TimerUpdates"));
    }

    /**
     * Repeats onPause's cleanup and also removes the clock callback, so the self-posting runnable
     * stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkDrawOverlay())
            JobService.showWidget(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        handler.removeCallbacks(updateClockRunnable);
    }

    /**
     * Two paths. With no job, or one not started, it selects group 1 with firstInit true, which
     * restyles even if group 1 is already current, and zeroes the screen. With a started job it
     * restarts JobService if it is not running, puts the screen into trip mode, copies the extra
     * charges, and restores fare, times, waiting and pause from the job. onFailure and apiError
     * call it after setting tripStarted back to true, to put a trip that failed to save back on
     * screen.
     */
    void checkCurrentJobExist() {
        Job currentJob = app.getCurrentJob();
        // The instance is used here only for its class in the isServiceRunning check.
        if (jobService == null)
            jobService = new JobService();
        if (currentJob == null || !currentJob.isTripStarted()) {
            // currently no job running
            activateGroupId(1, true);
            resetView();
        } else {
            // startJob zeroes the view first, so the restored values written below are what remain
            // on screen.
            if (!LocationHelper.isServiceRunning(jobService.getClass(), this))
                startJob();
            JobService.startTrip(app);
            activateTripStart();
            setPlayPauseEnable(true);
            // A running waiting timer is restarted and shown, so ticks resume through
            // timerReceiver.
            if (currentJob.isTimerStarted()) {
                JobService.startTimer(this);
                activateWaiting();
            }
            // The display list is refilled with clones of the app's extra charges. An item that
            // fails to clone is shared as is.
            this.currentExtraCharges.clear();
            for (ExtraCharge dto : app.getCurrentExtraCharges()) {
                try {
                    this.currentExtraCharges.add((ExtraCharge) dto.clone());
                } catch (Exception e) {
                    this.currentExtraCharges.add(dto);
                }
            }
            if (app.getCurrentExtraCharges().size() > 0)
                extraChargeAdapter2.notifyDataSetChanged();

            // Shows or hides the extra-charge strip for the refilled list; the fare is then
            // redrawn at once with duration 0.
            resizeExtraChargeLayout();
            updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()), 0);
            totalTimeTextView.setText(CommonHelper.getTimerText(currentJob.getTime()));
            pauseTimeTextView.setText(CommonHelper.getTimerText(currentJob.getPauseTime()));
            // activatePause and deactivatePause also start or stop JobService's pause timer and
            // pass the pause state to JobService, so restoring a paused trip restarts pause
            // timing; setTripPause then locks or unlocks the waiting and finish buttons.
            if (currentJob.isTripPause()) {
                activatePause();
                setTripPause(true);
            } else {
                deactivatePause();
                setTripPause(false);
            }
        }
    }

    void setPlayPauseEnable(boolean enable) {
        btnWaitingStartStop.setEnabled(enable);
        btnPause.setEnabled(enable);
    }

    /**
     * Builds the finished trip and sends it. Charge lines are ordered auto-added extras (quantity
     * 1), distance, waiting, then the driver's extras, with sequence numbers counting from 1: with
     * two auto extras, distance is 3, waiting 4 and the first manual extra 5. The total is parsed
     * from the fare label rather than recomputed, and the server's reply arrives in apiResult
     * under addTrip.
     */
    void stopTrip() {
        Job currentJob = app.getCurrentJob();

        List<TripChargesDetail> tripChargesDetails = new ArrayList<>();

        for (ExtraCharge dto : CommonHelper.getAutoAddExtraCharge(app)) {
            TripChargesDetail tripChargesDetail = new TripChargesDetail(dto.getExtraChargeGuid(), 0, dto.getName(), 1, dto.getPrice(), tripChargesDetails.size() + 1, dto.getCommission());
            tripChargesDetails.add(tripChargesDetail);
        }
        double timeCharge = CommonHelper.getTimeCharge(app, CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()));
        double distCharge = CommonHelper.getDistanceCharge(app, currentJob.getTotalKm());
        // Distance and waiting lines get fresh UUIDs and zero commission; their amounts come from
        // CommonHelper for the job's kilometres and time.
        TripChargesDetail tripKmCharges = new TripChargesDetail(CommonHelper.getNewUuid(), 0, "Travel Distance", 1, distCharge, tripChargesDetails.size() + 1, 0);
        tripChargesDetails.add(tripKmCharges);
        TripChargesDetail waitingCharges = new TripChargesDetail(CommonHelper.getNewUuid(), 0, "Waiting Cost", 1, timeCharge, tripChargesDetails.size() + 1, 0);
        tripChargesDetails.add(waitingCharges);

        for (ExtraCharge dto : app.getCurrentExtraCharges()) {
            // Amount is quantity times unit price, e.g. 3 × 500 = 1500.
            TripChargesDetail tripChargesDetail = new TripChargesDetail(dto.getExtraChargeGuid(), 0, dto.getName(), dto.getQuantity(), dto.getQuantity() * dto.getPrice(), tripChargesDetails.size() + 1, dto.getCommission());
            tripChargesDetails.add(tripChargesDetail);
        }

        Driver driver = app.getCurrentDriver();
        // A job without a group sends a null group ID.
        String groupid = currentJob.getGroupGuid() == null ? null : currentJob.getGroupGuid().toString();
        Trip trip = new Trip(0, currentJob.getTripGuid(), driver.getDriverGuid(), groupid, "", driver.getPlateNo(), currentJob.getStartTime(), new Date(), currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), 0, false, app.getTripDetails(), tripChargesDetails, "", "", "", 0, null, 0);
        trip.setTotalAmount(CommonHelper.getDoubleFromString(totalAmountTextView.getText().toString()));

        // create history
        saveTrip(trip);
    }

    void saveTrip(Trip trip) {
        new TmsService(app, this).addTripMyanmar(trip);
    }

    /**
     * Wires the meter buttons. Each toggle reads its own button's tag, which the activate and
     * deactivate methods set, so the tag holds the mode, and a null tag counts as off.
     */
    void initListener() {
        btnStartStop.setOnClickListener(view -> {
            if (view.getTag() != null && (Boolean) view.getTag()) {  // end click
                // The finish needs confirmation; the question text and button labels are fixed
                // strings. Confirming stops JobService's trip and then builds and uploads it
                // through stopTrip.
                showQuestionDialog("\u1001\u101b\u102e\u1038\u1005\u1025\u103a\u101b\u1015\u103a\u1014\u102c\u1038\u1019\u103e\u102f", "\u1001\u101b\u102e\u1038\u1005\u1009\u103a\u101b\u1015\u103a\u1014\u102c\u1038\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?", "\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u1010\u101a\u103a", "\u1014\u1031\u102c\u1000\u103a\u101e\u102d\u102f\u1037", (di, i) -> {
                    try {
                        // api call
                        JobService.stopTrip();
                        stopTrip();
                        di.dismiss();
                    } catch (Exception e) {
                        // If either call throws, an error alert shows the message and the
                        // confirmation dialog stays open.
                        showAlertDialog("Error", e.getMessage(), (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                }, (di, i) -> {
                    di.dismiss();
                });
            } else {
                // START goes through checkLocation, which asks the server to start only once a
                // last location is known.
                checkLocation();
            }
        });
        // Toggles waiting time. While JobService's timer runs, its ticks recalculate the fare and
        // locationReceiver stops doing so.
        btnWaitingStartStop.setOnClickListener(view -> {
            if (view.getTag() != null && (Boolean) view.getTag()) {
                deactivateWaiting();
                JobService.pauseTimer();
            } else {
                activateWaiting();
                JobService.startTimer(this);
            }
        });
        btnMenu.setOnClickListener(view -> {
            if (navigationView != null) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else
                    drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Pausing also disables the waiting and finish buttons through setTripPause, so a paused
        // trip must be resumed before it can be finished.
        btnPause.setOnClickListener(view -> {
            if (view.getTag() != null && (Boolean) view.getTag()) {
                deactivatePause();
                setTripPause(false);
            } else {
                activatePause();
                setTripPause(true);
            }
        });
        btnDemand.setOnClickListener(view -> callExtraChargePopup());
        // The two cards select group IDs 1 and 2, which activateGroupId also restyles.
        cardViewDowntown.setOnClickListener(view -> activateGroupId(1, false));
        cardViewOutOfTown.setOnClickListener(view -> {
            activateGroupId(2, false);
        });
    }

    /**
     * Stores the selected group ID and, when a trip runs, recalculates the fare at once. Tapping
     * the current group does nothing unless firstInit is set. Only IDs 1 and 2 change the card
     * outlines; any other ID is stored with the outlines left as they were.
     */
    void activateGroupId(int id, boolean firstInit) {
        if (!firstInit && app.getCurrentGroupId() != null && app.getCurrentGroupId().equals(id))
            return;
        app.setCurrentGroupId(id);
        if (id == 1) {
            cardViewDowntown.setStrokeColor(getColor(R.color.ktm_green));
            cardViewOutOfTown.setStrokeColor(getColor(R.color.primary));
        } else if (id == 2) {
            cardViewDowntown.setStrokeColor(getColor(R.color.primary));
            cardViewOutOfTown.setStrokeColor(getColor(R.color.ktm_green));
        }
        Job currentJob = app.getCurrentJob();
        if (currentJob == null || !currentJob.isTripStarted())
            return;
        updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()), 0);
    }

    /**
     * A paused trip cannot toggle waiting or finish; the pause button itself stays enabled so the
     * driver can resume.
     */
    void setTripPause(boolean isPause) {
        btnWaitingStartStop.setEnabled(!isPause);
        btnStartStop.setEnabled(!isPause);
    }

    /**
     * Returns the screen to idle after a trip is saved. A running waiting timer is stopped through
     * performClick, which runs the waiting listener and so calls JobService.pauseTimer. The
     * location service stops unless the driver shares location, either generally or with admins;
     * only the display list of extras is cleared here.
     */
    void stopJob() {
        setPlayPauseEnable(false);
        if (btnWaitingStartStop.getTag() != null && (Boolean) btnWaitingStartStop.getTag()) {
            btnWaitingStartStop.performClick();
        }
        activateTripStop();

        // stop location service
        if (!app.getCurrentDriver().isAllowLocationForAdmin() && !app.getCurrentDriver().isAllowLocation()) {
            stopLocationService();
        }
        clearCurrentExtraCharges();

        // Default Text
        totalKiloTextView.setText("0.00");
        speedTextView.setText("0");
        // Animating from 0 to 0 sets the fare label to 0.
        updatePriceInfo(0, 0, 300);

        totalTimeTextView.setText(CommonHelper.formatTime(0, 0, 0));
        pauseTimeTextView.setText(CommonHelper.formatTime(0, 0, 0));
    }

    /**
     * Called after the server accepts a start and when a running trip's service is restarted;
     * resetView comes first so the new trip starts from zeros.
     */
    void startJob() {
        resetView();
        setPlayPauseEnable(true);
        activateTripStart();

        startLocationService();
        JobService.startTrip(app);
    }

    /**
     * The reply arrives in apiResult under updateTripStart, which starts the job only on success.
     */
    void callJobStartApi(UUID groupGuid) {
        new TmsService(app, this).updateTripStart(app.getCurrentDriver().getDriverGuid(), groupGuid);
    }

    /**
     * Zeroes the labels and returns all three buttons to their off state; deactivatePause also
     * stops JobService's pause timer and clears its pause state.
     */
    void resetView() {
        // Default Text
        totalKiloTextView.setText("0.00");
        totalAmountTextView.setText("0");
        speedTextView.setText("0");
        deactivateWaiting();
        activateTripStop();
        totalTimeTextView.setText(CommonHelper.formatTime(0, 0, 0));
        pauseTimeTextView.setText(CommonHelper.formatTime(0, 0, 0));
        deactivatePause();
    }

    // places or moves the car marker and the accuracy circle to the given location
    private void setUserLocationMarker(Location location) {
        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        try {
            // The first placement uses the location's bearing for the marker and animates to zoom
            // 17; later locations move the marker and the camera without changing the marker's
            // rotation.
            if (userLocationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(newLatLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.black_white_car));
                markerOptions.rotation(location.getBearing());
                markerOptions.anchor(0.5f, 0.5f);
                userLocationMarker = mMap.addMarker(markerOptions);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 17f));
            } else {
                userLocationMarker.setPosition(newLatLng);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 17f));
            }

            lastLocation = location;

            // The camera then turns to the location's bearing while keeping the rest of the
            // current camera position, so the map rotates with the direction of travel.
            CameraPosition cameraPosition = new CameraPosition.Builder(mMap.getCameraPosition()).bearing(location.getBearing()).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Radius is the location's accuracy in metres; the outline is opaque red 4 px wide and
            // the fill is red at alpha 32 of 255.
            if (userLocationAccuracyCircle == null) {
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.center(newLatLng);
                circleOptions.strokeWidth(4);
                circleOptions.strokeColor(Color.argb(255, 255, 0, 0));
                circleOptions.fillColor(Color.argb(32, 255, 0, 0));
                circleOptions.radius(location.getAccuracy());
                userLocationAccuracyCircle = mMap.addCircle(circleOptions);
            } else {
                userLocationAccuracyCircle.setCenter(newLatLng);
                userLocationAccuracyCircle.setRadius(location.getAccuracy());
            }
        } catch (Exception e) {
            // Any exception here, such as mMap still being null before onMapReady, is shown as a
            // long toast.
            showLongToast(e.getMessage());
        }
    }

    /**
     * The cast truncates, so 23.8 from LocationHelper.getSpeed shows as 23.
     */
    private void updateSpeedView(Location lastKnownLocation) {
        // update speed with text view text
        speedTextView.setText(String.format("%d", (int) (LocationHelper.getSpeed(lastKnownLocation))));
    }

    /**
     * Recomputes the fare only while the start/stop tag marks a trip running, so updates before a
     * start or after a finish leave the labels alone. The fare label counts from its current value
     * to the new total over duration ms; e.g. 3000 to 3500 with duration 1800 rises over 1.8 s,
     * and 0 jumps straight to the total.
     */
    void updateCharges(double km, int minute, int second, int duration) {
        if (btnStartStop.getTag() != null && (Boolean) btnStartStop.getTag()) {
            // Up to 0.05 km (50 m) counts as no distance for both the fare and the distance label.
            if (km <= 0.05)
                km = 0;
            // update UI here
            int totalCharge = CommonHelper.updateCharges(app, km, minute, second);
            updatePriceInfo(CommonHelper.getNumberFromString(totalAmountTextView.getText().toString()), totalCharge, duration);
            totalKiloTextView.setText(CommonHelper.getCurrencyFormatString(km));
        }
    }

    /**
     * During a trip the back press only shows an alert with fixed text and the activity stays;
     * otherwise confirming stops the location service and then finishes through the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (app.getCurrentJob().isTripStarted())
            showAlertDialog("", "App \u1019\u103e\u1011\u103d\u1000\u103a\u101b\u1014\u103a \u101a\u1001\u102f\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1005\u1025\u103a\u1021\u102c\u1038 \u1021\u1006\u102f\u1036\u1038\u101e\u1010\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b", (di, i) -> {
                di.dismiss();
            });
        else
            showQuestionDialog("\u1021\u1010\u100a\u103a\u1015\u103c\u102f\u1001\u103b\u1000\u103a", "App \u1019\u103e\u1011\u103d\u1000\u103a\u101b\u1014\u103a \u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?", "\u1011\u103d\u1000\u103a\u1019\u100a\u103a", "\u1019\u1011\u103d\u1000\u103a\u1015\u102b", (di, i) -> {
                stopLocationService();
                di.dismiss();
                super.onBackPressed();
            }, (di, i) -> {
                di.dismiss();
            });
    }

    /**
     * Keeps the map only when both the server setting and the app's switch allow it. A placeholder
     * car marker at a fixed default coordinate and zoom 16 is placed first, so later locations
     * take setUserLocationMarker's move branch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (app.getTmsSetting().isUseMap() && app.isUseMap()) {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            LatLng defaultLatLng = new LatLng(16.8080928, 96.1503137);
            CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(defaultLatLng,16);

            if (userLocationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(defaultLatLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.black_white_car));
                // Set Anchor Position on View Center instead of nose point.
                markerOptions.anchor(0.5f, 0.5f);
                userLocationMarker = mMap.addMarker(markerOptions);
            }
            mMap.moveCamera(cameraUpdate);
            // setMyLocationEnabled throws SecurityException when no location permission has been
            // granted, so it is only called with the permission.
            if (checkForegroundLocation())
                mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Handles replies that arrive through onSuccess. Charge lists are saved to shared preferences
     * under their class's simple name and set on app. setTrip marks the job stopped, opens the
     * trip detail screen and returns the meter to idle; the casts rely on each request ID carrying
     * that list or Trip type.
     */
    @Override
    public void onSuccess(int reqId, Object obj) {
        dismissSpotsDialog();
        switch (reqId) {
            case ServiceRequest.getDistanceCharges:
                List<DistanceCharge> distanceCharges = (List<DistanceCharge>) obj;
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), DistanceCharge.class.getSimpleName(), distanceCharges);
                app.setDistanceCharges(distanceCharges);
                break;
            case ServiceRequest.getTimeCharges:
                List<TimeCharge> timeCharges = (List<TimeCharge>) obj;
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), TimeCharge.class.getSimpleName(), timeCharges);
                app.setTimeCharges(timeCharges);
                break;
            case ServiceRequest.setTrip:
                Job currentJob = app.getCurrentJob();
                currentJob.setTripStarted(false);
                app.setCurrentJob(currentJob);
                callTripDetailActivity((Trip) obj);
                stopJob();
                break;
            case ServiceRequest.getExtraCharges:
                List<ExtraCharge> extraChargeList = (List<ExtraCharge>) obj;
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), ExtraCharge.class.getSimpleName(), extraChargeList);
                app.setExtraCharges(extraChargeList);
                break;
        }
    }

    /**
     * A failed distance or time charge load closes the activity. A failed trip save sets
     * tripStarted back to true and lets checkCurrentJobExist rebuild the running trip, so it can
     * be finished again.
     */
    @Override
    public void onFailure(int reqId, Exception e) {
        super.onFailure(reqId, e);
        switch (reqId) {
            case ServiceRequest.getDistanceCharges:
            case ServiceRequest.getTimeCharges:
                finish();
                break;
            case ServiceRequest.setTrip:
                app.getCurrentJob().setTripStarted(true);
                checkCurrentJobExist();
                break;

        }
    }

    /**
     * Handles Retrofit responses by request code; a body with isSuccess false goes to apiError
     * with its message. addTrip mirrors onSuccess for setTrip and then refreshes the driver;
     * getCharge saves all three charge lists from one ChargeDto and refreshes the driver;
     * getDriverByUserId copies only the wallet amount into app's driver and redraws it through
     * setPoint.
     */
    @Override
    public void apiResult(int requestCode, Response result) throws Exception {
        if (requestCode == ServiceRequest.addTrip) {
            ApiResponse apiResponse = (ApiResponse) result.body();
            if (apiResponse.isSuccess()) {
                Job currentJob = app.getCurrentJob();
                currentJob.setTripStarted(false);
                app.setCurrentJob(currentJob);
                callTripDetailActivity((Trip) apiResponse.getResultObject());
                stopJob();

                loadDriverInfo(app.getCurrentDriver().getUserId());
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.getCharge) {
            ApiResponse apiResponse = (ApiResponse) result.body();
            if (apiResponse.isSuccess()) {
                List<DistanceCharge> distanceCharges = ((ChargeDto) apiResponse.getResultObject()).getTmsDistanceCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), DistanceCharge.class.getSimpleName(), distanceCharges);
                app.setDistanceCharges(distanceCharges);
                List<TimeCharge> timeCharges = ((ChargeDto) apiResponse.getResultObject()).getTmsTimeCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), TimeCharge.class.getSimpleName(), timeCharges);
                app.setTimeCharges(timeCharges);
                List<ExtraCharge> extraCharges = ((ChargeDto) apiResponse.getResultObject()).getTmsExtraCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), ExtraCharge.class.getSimpleName(), extraCharges);
                app.setExtraCharges(extraCharges);
                loadDriverInfo(app.getCurrentDriver().getUserId());
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.getDriverByUserId) {
            ApiResponse apiResponse = ((ApiResponse) result.body());
            if (apiResponse.isSuccess()) {
                app.getCurrentDriver().setWalletAmount(((Driver) apiResponse.getResultObject()).getWalletAmount());
                setPoint();
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.addDriver) {
            ApiResponse apiResponse = ((ApiResponse) result.body());
            if (apiResponse.isSuccess()) {
                showLongToast("Success!");
                app.setCurrentDriver((Driver) apiResponse.getResultObject());
            } else {
                showLongToast(apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.updateTripStart) {
            // A server-approved start runs startJob and then setInitialAmount with the server's
            // date as the trip start time, and shows any non-empty message. A refusal opens the
            // wallet agent screen before the error alert.
            ApiResponse apiResponse = ((ApiResponse) result.body());
            if (apiResponse.isSuccess()) {
                startJob();
                setInitialAmount((Date) apiResponse.getResultObject());
                if (!CommonHelper.isNullOrEmpty(apiResponse.getMessage()))
                    showLongToast(apiResponse.getMessage());
            } else {
                callWalletAgentActivity();
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.updateDriverStatus) {
            ApiResponse apiResponse = ((ApiResponse) result.body());
            if (apiResponse.isSuccess()) {
                Driver driver = app.getCurrentDriver();
                // A successful status change flips the local online flag instead of reading it
                // from the reply.
                driver.setOnline(!driver.isOnline());
                app.setCurrentDriver(driver);
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.addExtraChargeEditHistory) {
            ApiResponse apiResponse = ((ApiResponse) result.body());
            if (apiResponse.isSuccess()) {
                // The server has recorded the edit, so one unit of the returned charge is now
                // taken off the trip.
                removeCurrentExtraCharge((ExtraCharge) apiResponse.getResultObject());
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        }
    }

    /**
     * addTrip errors restore the running trip the same way onFailure does. getCharge errors go
     * straight to BaseActivity's handler, updateTripStart and extra-charge edit errors show their
     * own alert and skip it, and all other codes fall through to it.
     */
    @Override
    public void apiError(int requestCode, String errorString) {
        if (requestCode == ServiceRequest.addTrip) {
            app.getCurrentJob().setTripStarted(true);
            checkCurrentJobExist();
        } else if (requestCode == ServiceRequest.getCharge) {
        } else if (requestCode == ServiceRequest.updateTripStart) {
            showAlertDialog("Error", errorString, null);
            return;
        }else if (requestCode == ServiceRequest.addExtraChargeEditHistory) {
            showAlertDialog("Error", errorString, null);
            return;
        }
        super.apiError(requestCode, errorString);
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int reqCode) {
    }

    protected void callTripHistoryActivity() {
        Intent i = new Intent(this, TripViewListActivity.class);
        startActivity(i);
    }

    /**
     * The wallet history screen receives app's driver as an extra keyed by Driver's simple name.
     */
    protected void callWalletHistoryActivity() {
        Intent i = new Intent(this, WalletHistoryActivity.class);
        i.putExtra(Driver.class.getSimpleName(), app.getCurrentDriver());
        startActivity(i);
    }

    /**
     * The trip goes in as a Parcelable under Trip's simple name; callProfileActivity passes the
     * driver the same way but as a Serializable.
     */
    protected void callTripDetailActivity(Trip trip) {
        Intent i = new Intent(this, TripDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(Trip.class.getSimpleName(), trip);
        i.putExtras(b);
        startActivity(i);
    }

    protected void callShareMapActivity() {
        Intent i = new Intent(this, ShareMapActivity.class);
        startActivity(i);
    }

    protected void callManageCarActivity() {
        startActivity(new Intent(this, ManageCarActivity.class));
    }

    protected void callAdminActivity() {
        startActivity(new Intent(this, GroupAdminActivity.class));
    }

    protected void callWalletAgentActivity() {
        startActivity(new Intent(this, WalletAgentActivity.class));
    }

    protected void callTopUpListActivity() {
        startActivity(new Intent(this, SelfTopUpListActivity.class));
    }

    protected void callFuelPriceActivity() {
        startActivity(new Intent(this, FuelPriceActivity.class));
    }

    protected void callProfileActivity(Driver driver) {
        Intent i = new Intent(this, ProfileActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(Driver.class.getSimpleName(), driver);
        i.putExtras(b);
        startActivity(i);
    }
    protected void callTopupSummaryActivity(){
        Intent intent = new Intent(this, DailyWalletSummaryActivity.class);
        startActivity(intent);
    }
    protected void callChargesActivity(){
        Intent intent = new Intent(this, PriceListActivity.class);
        startActivity(intent);
    }
    protected void callTripSummary(){
        Intent intent = new Intent(this, TripSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * When overlay drawing is not allowed, opens the system settings screen for this package;
     * onPause and onDestroy show the floating widget only once it is allowed.
     */
    void requestDrawOverLayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                }
            });
        }
    }

    /**
     * The strip shows currentExtraCharges in adapter mode 2. A tap removes nothing directly: it
     * tags the charge with the current trip and sends an edit-history request, and
     * removeCurrentExtraCharge runs only when apiResult gets a successful reply.
     */
    void initExtraChargeAdapter2() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewExtraCharge);
        currentExtraCharges = new ArrayList<>();
        extraChargeAdapter2 = new ExtraChargeAdapter(currentExtraCharges, this, 2);
        extraChargeAdapter2.setOnClickListener(extraCharge -> {
            extraCharge.setTripGuid(app.getCurrentJob().getTripGuid());
            new TmsService(app, this).addExtraChargeEditHistory(extraCharge);
        });
        recyclerView.setAdapter(extraChargeAdapter2);
    }

    /**
     * Adds one unit of a charge picked from the popup. Items are matched by extra-charge GUID in
     * app's list (copy) and the display list (currentE). A new charge enters both lists at
     * quantity 1; a known one is incremented in app's list and the display item copies that
     * quantity. E.g. two taps on the same charge leave quantity 2 in both lists. The fare is then
     * redrawn at once and the strip resized.
     */
    void addCurrentExtraCharge(ExtraCharge extraCharge) {
        List<ExtraCharge> extraChargesCopy = app.getCurrentExtraCharges();
        ExtraCharge copy = DaoHelper.findExtraChargeByKey(extraCharge.getExtraChargeGuid(), extraChargesCopy);
        ExtraCharge currentE = DaoHelper.findExtraChargeByKey(extraCharge.getExtraChargeGuid(), currentExtraCharges);
        try {
            // The clone keeps quantity changes off the catalog item held by the popup's list; if
            // cloning fails, that item itself is changed.
            extraCharge = (ExtraCharge) extraCharge.clone();
        } catch (Exception e) {
            // keep the original item when it cannot be cloned
        }
        if (copy == null) {
            extraCharge.setQuantity(1);
            extraChargesCopy.add(extraCharge);
            if (currentE == null)
                currentExtraCharges.add(extraCharge);
            else
                currentE.setQuantity(1);
            app.setCurrentExtraCharges(extraChargesCopy);
        } else {
            copy.setQuantity(copy.getQuantity() + 1);
            extraCharge.setQuantity(copy.getQuantity());
            if (currentE == null)
                currentExtraCharges.add(extraCharge);
            else
                currentE.setQuantity(copy.getQuantity());
        }
        extraChargeAdapter2.notifyDataSetChanged();
        Job currentJob = app.getCurrentJob();
        updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()), 0);
        resizeExtraChargeLayout();
    }

    /**
     * Takes one unit off a charge, the inverse of addCurrentExtraCharge: quantity 3 becomes 2 in
     * both lists, and quantity 1 removes the charge from both. A charge missing from app's list is
     * just dropped from the display list. app's list is written back in every case.
     */
    void removeCurrentExtraCharge(ExtraCharge extraCharge) {
        List<ExtraCharge> extraChargesCopy = app.getCurrentExtraCharges();
        ExtraCharge copy = DaoHelper.findExtraChargeByKey(extraCharge.getExtraChargeGuid(), extraChargesCopy);
        ExtraCharge currentE = DaoHelper.findExtraChargeByKey(extraCharge.getExtraChargeGuid(), currentExtraCharges);
        try {
            extraCharge = (ExtraCharge) extraCharge.clone();
        } catch (Exception e) {
            // keep the original item when it cannot be cloned
        }
        if (copy != null) {
            if (copy.getQuantity() <= 1) {
                extraChargesCopy.remove(copy);
                extraCharge.setQuantity(0);
            } else {
                copy.setQuantity(copy.getQuantity() - 1);
                extraCharge.setQuantity(copy.getQuantity());
            }
            if (extraCharge.getQuantity() <= 0) {
                if (currentE != null)
                    currentExtraCharges.remove(currentE);
            } else {
                currentE.setQuantity(copy.getQuantity());
            }
        } else {
            if (currentE != null)
                currentExtraCharges.remove(currentE);
        }
        app.setCurrentExtraCharges(extraChargesCopy);
        extraChargeAdapter2.notifyDataSetChanged();
        Job currentJob = app.getCurrentJob();
        updateCharges(currentJob.getTotalKm(), CommonHelper.getMinute(currentJob.getTime()), CommonHelper.getSecond(currentJob.getTime()), 0);
        resizeExtraChargeLayout();
    }

    /**
     * Clears only the display list; app's current extra charges are left as they are.
     */
    void clearCurrentExtraCharges() {
        currentExtraCharges.clear();
        extraChargeAdapter2.notifyDataSetChanged();
        resizeExtraChargeLayout();
    }

    /**
     * Each popup is built on first use and then reused, so its contents and sizing stay as at that
     * first build unless refreshed when shown.
     */
    Dialog otherMenuPopupDialog = null;
    Dialog groupPopupDialog = null;
    Dialog extraChargePopupDialog = null;

    /**
     * Builds a menu from a map of icon resource IDs to labels; the only entry is the fuel icon
     * with a fixed label. A long press on the fuel entry opens the fuel price screen, and any long
     * press closes the popup. The width is 60% of the screen, e.g. 648 px on a 1080 px display.
     */
    void callOtherMenuPopup() {
        if (otherMenuPopupDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            View view = getLayoutInflater().inflate(R.layout.recyclerview_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            HashMap<Integer, String> map = new HashMap<>();
            PopupMenuAdapter adapter = new PopupMenuAdapter(map, this);
            recyclerView.setAdapter(adapter);
            adapter.setOnLongClickListener(iconId -> {
                if (iconId == com.ktm.driver.R.drawable.ic_fuel)
                    callFuelPriceActivity();
                otherMenuPopupDialog.dismiss();
            });
            map.put(com.ktm.driver.R.drawable.ic_fuel, "\u1005\u1000\u103a\u101e\u102f\u1036\u1038\u1006\u102e\u1005\u103b\u1031\u1038");
            adapter.notifyDataSetChanged();
            builder.setView(view);

            otherMenuPopupDialog = builder.create();
            otherMenuPopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            otherMenuPopupDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(otherMenuPopupDialog.getWindow().getAttributes());
            params.width = (int) (screenWidth * 0.6f);
            otherMenuPopupDialog.getWindow().setAttributes(params);
        }
        otherMenuPopupDialog.show();
    }

    /**
     * Builds a two-column group picker on first use; its list is copied from app then and not
     * refreshed later. Choosing a group stores its GUID and asks the server to start the trip.
     * With fewer than two groups the popup is skipped and the start uses the first group, so at
     * least one group is required.
     */
    void callGroupPopup() {
        if (groupPopupDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            View view = getLayoutInflater().inflate(R.layout.recyclerview_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            groupDtos = new ArrayList<>();
            groupAdapter = new GroupAdapter(groupDtos, this);
            recyclerView.setAdapter(groupAdapter);
            groupAdapter.setOnClickListener(groupDto -> {
                app.setCurrentGroupGuid(groupDto.getGroupGuid());
                callJobStartApi(groupDto.getGroupGuid());
                groupPopupDialog.dismiss();
            });
            for (GroupDto dto : app.getGroups())
                groupDtos.add(dto);
            groupAdapter.notifyDataSetChanged();
            builder.setView(view);

            groupPopupDialog = builder.create();
            groupPopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            groupPopupDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(groupPopupDialog.getWindow().getAttributes());
            params.width = (int) (screenWidth * 0.8f);
            groupPopupDialog.getWindow().setAttributes(params);
        }
        if (app.getGroups().size() > 1)
            groupPopupDialog.show();
        else
            callJobStartApi(app.getGroups().get(0).getGroupGuid());
    }

    /**
     * Catalog shown in the extra-charge popup, filtered from app's extra charges.
     */
    List<ExtraCharge> extraCharges;
    ExtraChargeAdapter extraChargeAdapter;

    /**
     * Shows a three-column picker of extra charges anchored at the bottom, 80% of the screen wide,
     * with the background not dimmed and closing on an outside tap. Only charges of the current
     * price group that are not auto-added are listed; auto-added ones are priced by
     * setInitialAmount and stopTrip instead. Outside a trip an alert with fixed text is shown
     * instead.
     */
    void callExtraChargePopup() {
        if (extraChargePopupDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            View view = getLayoutInflater().inflate(R.layout.recyclerview_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            extraCharges = new ArrayList<>();
            extraChargeAdapter = new ExtraChargeAdapter(extraCharges, this, 1);
            recyclerView.setAdapter(extraChargeAdapter);
            extraChargeAdapter.setOnClickListener(extraCharge -> {
                addCurrentExtraCharge(extraCharge);
            });
            UUID priceGuid = CommonHelper.getPriceGroupGuid(app);
            List<ExtraCharge> extras = app.getExtraCharges();
            for (ExtraCharge dto : extras) {
                if (CommonHelper.isUuidEqual(priceGuid, dto.getPriceGroupGuid()) && !dto.isAutoAdd())
                    extraCharges.add(dto);
            }
            extraChargeAdapter.notifyDataSetChanged();
            builder.setView(view);

            extraChargePopupDialog = builder.create();
            extraChargePopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            extraChargePopupDialog.setCanceledOnTouchOutside(true);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(extraChargePopupDialog.getWindow().getAttributes());
            params.width = (int) (screenWidth * 0.8f);
            params.gravity = Gravity.BOTTOM;
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            extraChargePopupDialog.getWindow().setAttributes(params);
        }
        // The list is filtered again on each show, so it follows the price group and charge list
        // in effect at that moment.
        if (app.getCurrentJob().isTripStarted()) {
            extraCharges.clear();
            extraChargeAdapter.notifyDataSetChanged();
            UUID priceGuid = CommonHelper.getPriceGroupGuid(app);
            List<ExtraCharge> extras = app.getExtraCharges();
            for (ExtraCharge dto : extras) {
                if (CommonHelper.isUuidEqual(priceGuid, dto.getPriceGroupGuid()) && !dto.isAutoAdd())
                    extraCharges.add(dto);
            }
            extraChargeAdapter.notifyDataSetChanged();
            extraChargePopupDialog.show();
        } else {
            showAlertDialog("\u1021\u101e\u102d\u1015\u1031\u1038\u1001\u103b\u1000\u103a", "\u1001\u101b\u102e\u1038\u1005\u1025\u103a\u1021\u102c\u1038 \u1021\u101b\u1004\u103a\u1005\u1010\u1004\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b", (di, i) -> {
                di.dismiss();
            });
        }
    }

    /**
     * History is blocked while a trip runs and shows a fixed alert; nav_Restore reloads all
     * charges through getTmsCharge, answered in apiResult under getCharge. Every item closes the
     * drawer and returns true to mark the selection handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_History:
                if (app.getCurrentJob().isTripStarted()) {
                    showAlertDialog("", "\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038\u1021\u102c\u1038\u1000\u103c\u100a\u1037\u103a\u101b\u1014\u103a \u101a\u1001\u102f\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1005\u1025\u103a\u1021\u102c\u1038 \u1021\u1006\u102f\u1036\u1038\u101e\u1010\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b", (di, i) -> {
                        di.dismiss();
                    });
                    break;
                }
                callTripHistoryActivity();
                break;
            case R.id.nav_Wallet_History:
                callWalletHistoryActivity();
                break;
            case R.id.nav_Restore:
                new TmsService(app, this).getTmsCharge(true);
                break;
            case R.id.nav_Member:
                callManageCarActivity();
                break;
            case R.id.nav_Member_Location:
                callShareMapActivity();
                break;
            case R.id.nav_Admin:
                callAdminActivity();
                break;
            case R.id.nav_topup:
                callWalletAgentActivity();
                break;
            case R.id.nav_battery:
                requestBatteryOptimize();
                break;
            case R.id.nav_fuel_price:
                callFuelPriceActivity();
                break;
            case R.id.nav_location:
                showLocationRequestInformation(null);
                break;
            case R.id.nav_topuphistory:
                callTopUpListActivity();
                break;
            case R.id.nav_Topup_Summary:
                callTopupSummaryActivity();
                break;
            case R.id.nav_price:
                callChargesActivity();
                break;
            case R.id.nav_Trip_Summary:
                callTripSummary();
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Starts with the group-dependent items hidden, then lets each group switch items on, so an
     * item shown for one group is not hidden by a later one. Admins get member management, super
     * admins the admin screen, and super admins of wallet groups the top-up history when self
     * top-up is allowed; wallet groups get top-up. Top-up summary, trip summary and wallet history
     * stay hidden; the battery and location items hide when their permission checks already pass.
     */
    void customizeNavMenu() {
        Menu menu = navigationView.getMenu();
        Driver driver = app.getCurrentDriver();
        menu.findItem(R.id.nav_Member_Location).setVisible(driver.isAllowMap());
        menu.findItem(R.id.nav_Topup_Summary).setVisible(false);
        menu.findItem(R.id.nav_Trip_Summary).setVisible(false);
        menu.findItem(R.id.nav_Wallet_History).setVisible(false);
        menu.findItem(R.id.nav_topup).setVisible(false);
        menu.findItem(R.id.nav_topuphistory).setVisible(false);
        menu.findItem(R.id.nav_Member).setVisible(false);
        menu.findItem(R.id.nav_Admin).setVisible(false);
        for (GroupDto dto : app.getGroups()) {
            if (dto.isAdmin()) {
                menu.findItem(R.id.nav_Member).setVisible(true);
            }
            if (dto.isSuperAdmin()) {
                menu.findItem(R.id.nav_Admin).setVisible(true);
            }
            if (dto.isSuperAdmin() && dto.isUseWallet() && app.getTmsSetting().isAllowSelfTopUp()) {
                menu.findItem(R.id.nav_topuphistory).setVisible(true);
            }
            if (dto.isUseWallet()) {
                menu.findItem(R.id.nav_topup).setVisible(true);
                menu.findItem(R.id.nav_Wallet_History).setVisible(false);
            }
        }
        if (checkBatteryOptimizeStatus())
            menu.findItem(R.id.nav_battery).setVisible(false);
        if (checkForegroundLocation() && checkBackgroundLocation())
            menu.findItem(R.id.nav_location).setVisible(false);
    }

    /**
     * Results with request code 0 end here and never reach BaseActivity's handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the marker from startRotation to toRotation over 1555 ms, one frame every 16 ms. From 0 to 90,
     * about 45 degrees is applied at 777 ms. LinearInterpolator returns its input, so the last
     * frame can pass t = 1 slightly. When rot is below -180 degrees, half of it is applied.
     */
    public void rotateMarker(final Marker marker, final float toRotation, final float startRotation) {
        // A local Handler, separate from the clock handler, so onDestroy's removeCallbacks does
        // not touch it.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1555;

        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                float rot = t * toRotation + (1 - t) * startRotation;
                marker.setRotation(-rot > 180 ? rot / 2 : rot);
                // Frames stop after the first one with t at or above 1, about 1555 / 16 ≈ 98
                // frames.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * The tag set here is what the waiting button's listener and stopJob read; between the two
     * states only the background and the tag differ.
     */
    void activateWaiting() {
        btnWaitingStartStop.setBackgroundResource(R.drawable.round_waiting_button_background);
        imageView4.setImageTintList(ContextCompat.getColorStateList(this, R.color.ktm_green));
        tvTotalTime.setTextColor(getColor(R.color.ktm_green));
        totalTimeTextView.setTextColor(getColor(R.color.ktm_green));
        btnWaitingStartStop.setTag(true);
    }

    void deactivateWaiting() {
        btnWaitingStartStop.setBackgroundResource(0);
        imageView4.setImageTintList(ContextCompat.getColorStateList(this, R.color.ktm_green));
        tvTotalTime.setTextColor(getColor(R.color.ktm_green));
        totalTimeTextView.setTextColor(getColor(R.color.ktm_green));
        btnWaitingStartStop.setTag(false);
    }

    /**
     * Besides the tag and background, starts JobService's pause timer and passes the pause state
     * to JobService.setTripPause.
     */
    void activatePause() {
        btnPause.setBackgroundResource(R.drawable.round_waiting_button_background);
        imageView5.setImageTintList(ContextCompat.getColorStateList(this, R.color.ktm_green));
        pauseTimeTextView.setTextColor(getColor(R.color.ktm_green));
        tvPauseTime.setTextColor(getColor(R.color.ktm_green));
        btnPause.setTag(true);
        JobService.startPauseTimer(this);
        JobService.setTripPause(true, app);
    }

    /**
     * The inverse of activatePause: stops the pause timer and clears the pause state; resetView
     * and checkCurrentJobExist also call it.
     */
    void deactivatePause() {
        btnPause.setBackgroundResource(0);
        imageView5.setImageTintList(ContextCompat.getColorStateList(this, R.color.ktm_green));
        pauseTimeTextView.setTextColor(getColor(R.color.ktm_green));
        tvPauseTime.setTextColor(getColor(R.color.ktm_green));
        btnPause.setTag(false);
        JobService.stopPauseTimer();
        JobService.setTripPause(false, app);
    }

    /**
     * A true tag lets updateCharges run and makes the next click a finish; the button group layout
     * is shown.
     */
    void activateTripStart() {
        if (btnGroupLayout.getVisibility() == View.GONE)
            btnGroupLayout.setVisibility(View.VISIBLE);
        btnStartStop.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.error));
        btnStartStop.setText("FINISH");
        btnStartStop.setTag(true);
    }

    /**
     * The reverse: a false tag stops fare updates and makes the next click a start, and the button
     * group layout is hidden.
     */
    void activateTripStop() {
        if (btnGroupLayout.getVisibility() == View.VISIBLE)
            btnGroupLayout.setVisibility(View.GONE);
        btnStartStop.setBackgroundTintList(ContextCompat.getColorStateList(this, com.ktm.driver.R.color.green));
        btnStartStop.setText("START");
        btnStartStop.setTag(false);
    }

    /**
     * Hides the strip when the display list is empty, wraps it for 1 to 4 items, and fixes it at
     * CommonHelper.getPixelValue(this, 150) from 5 items on, e.g. 4 items wrap and 5 items get the
     * fixed height.
     */
    void resizeExtraChargeLayout() {
        if (currentExtraCharges.size() == 0) {
            layoutExtraCharge.setVisibility(View.GONE);
            return;
        }

        if (layoutExtraCharge.getVisibility() == View.GONE)
            layoutExtraCharge.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams set = layoutExtraCharge.getLayoutParams();
        set.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        if (currentExtraCharges.size() < 5) {
            layoutExtraCharge.setLayoutParams(set);

        } else {
            set.height = CommonHelper.getPixelValue(this, 150);
            layoutExtraCharge.setLayoutParams(set);

        }
    }

    /**
     * Stores the server's start time on the job, which stopTrip later sends, and shows the sum of
     * auto-added extra prices as the opening fare, e.g. 500 + 1000 = 1500. from and to are equal,
     * so the label shows that sum at once.
     */
    void setInitialAmount(Date startTime) {
        app.getCurrentJob().setStartTime(startTime);
        List<ExtraCharge> autoCharges = CommonHelper.getAutoAddExtraCharge(app);
        int addCharge = 0;
        for (ExtraCharge dto : autoCharges)
            addCharge += dto.getPrice();
        updatePriceInfo(addCharge, addCharge, 100);
    }

    /**
     * durationMillis is passed to setDuration, which takes milliseconds; with 0 the animator starts and
     * ends at to. The label is parsed back by updateCharges and stopTrip and holds no grouping
     * commas, e.g. 12500 rather than 12,500.
     */
    void updatePriceInfo(int from, int to, int durationMillis) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(durationMillis == 0 ? to : from, to);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(durationMillis);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                totalAmountTextView.setText(CommonHelper.getNumberFormatString(value).replace(",", ""));
            }
        });
        valueAnimator.start();
    }

    /**
     * A trip start needs a known last location; a null result asks again until one arrives. The
     * start request uses the current group, not the group popup.
     */
    void checkLocation() {
        // A new client is fetched on each call, including the retry made after a null location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Without the permission an explanation is shown and no start request is made.
        if (!checkForegroundLocation()) {
            showLocationRequestInformation(null);
        } else {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                callJobStartApi(app.getCurrentGroupGuid());
                            } else {
                                checkLocation();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            showAlertDialog("Error", "Error occurred while loading last location. Please try again!", null);
                        }
                    });
        }
    }

    /**
     * The map button shows only when the server setting allows maps; the fragment is attached only
     * when the app's switch is also on. The button asks to confirm, flips the switch and restarts
     * this activity with its own intent, so onCreate and initMap run again with the new value.
     */
    void initMap() {
        btnMap = findViewById(R.id.btnMap);
        btnMap.setVisibility(View.GONE);
        if (app.getTmsSetting().isUseMap()) {
            if (app.isUseMap()) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }
            btnMap.setVisibility(View.VISIBLE);
            btnMap.setOnClickListener(view -> {
                Boolean b = app.isUseMap();
                showQuestionDialog("Are you sure?", "App will restart to init Map API.", "Ok", "Cancel", (di, i) -> {
                    app.setUseMap(!b);
                    di.dismiss();
                    finish();
                    startActivity(getIntent());
                }, (di, i) -> {
                    di.dismiss();
                });
            });
        }
    }

    void initAdView() {
    }
}
