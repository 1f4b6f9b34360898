/*
 * Shared base for the app's screens. It applies window options that subclasses set before the
 * framework needs them, and it shows dialogs, toasts and a single reusable progress dialog. It
 * routes every permission result into the callbackPermission hook. It starts and binds JobService
 * so subclasses can use jobService. As an IActivityCallBack it lets API services show and hide the
 * progress dialog and report errors. The order matters: hideActionBar and
 * setDisplayHomeAsUpEnabled only have an effect if called before super.onCreate.
 */
package com.brarotec.kilometertaxi.core;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brarotec.kilometertaxi.JobService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Base of the app's screens; subclasses set the window options before super.onCreate. */
public class BaseActivity extends AppCompatActivity implements IActivityCallBack {
    /**
     * Request codes passed to requestPermissions and handed back to callbackPermission. Subclasses
     * can only compare the private ones by raw value, for example 102 for the first location
     * round.
     */
    protected static final int REQUEST_STORAGE = 101;
    private static final int REQUEST_FOREGROUND_LOCATION = 102;
    private static final int REQUEST_BACKGROUND_LOCATION = 103;
    protected static final int REQUEST_CALL_PHONE = 104;
    private static final int REQUEST_POST_NOTIFICATION = 105;

    /**
     * Assigned in onCreate from getApplication, so it is null until then.
     */
    protected App app;
    /**
     * Non-null only between onServiceConnected and a disconnect or stopLocationService, so check
     * it for null before each use.
     */
    protected JobService jobService;
    /**
     * Created in a field initializer so registration happens while the activity is being
     * constructed. AndroidX requires registerForActivityResult to run before the activity is
     * started.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    /**
     * Read in onCreate and onPostCreate, so the setters must run before those callbacks.
     */
    private boolean isHideActionBar;
    private boolean isDisplayHomeAsUpEnabled;
    /**
     * True only when bindService returned true. It prevents binding twice and stops unbindService
     * from being called when nothing is bound, which throws IllegalArgumentException.
     */
    private boolean isJobServiceBound;
    /**
     * Created lazily on the first showSpotsDialog and reused afterwards.
     */
    private AlertDialog spotsDialog;

    private final ServiceConnection jobServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves jobService null.
            if (service instanceof JobService.MyBinder)
                jobService = ((JobService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost, for example when the service process
            // dies. It is not called on a normal unbind.
            jobService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        app = (App) getApplication();
        super.onCreate(savedInstanceState);

        // Works because a subclass's setContentView runs after super.onCreate returns, and window
        // features must be requested before content is set.
        if (isHideActionBar)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after the subclass's onCreate, so an action bar created from its
        // layout already exists here.
        if (isDisplayHomeAsUpEnabled && getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        dismissSpotsDialog();
        unbindJobService();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow simply finishes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setFullScreen() {
        // Unlike hideActionBar, this acts on the window immediately and does not depend on when it
        // is called.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideActionBar() {
        isHideActionBar = true;
    }

    public void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setDisplayHomeAsUpEnabled(boolean isEnabled) {
        isDisplayHomeAsUpEnabled = isEnabled;
    }

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // Null text and a null listener for the negative button mean only OK is offered. A null
        // listener still closes the dialog on click.
        showQuestionDialog(title, message, "OK", null, listener, null);
    }

    public void showQuestionDialog(String title, String message, String positiveText, String negativeText,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so Back and outside taps do nothing and only a button closes the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSpotsDialog() {
        // One dialog instance is reused, so repeated calls do not stack dialogs and a single
        // dismiss hides it however many times it was shown.
        if (spotsDialog == null) {
            spotsDialog = new MaterialAlertDialogBuilder(this)
                    .setMessage("Loading...")
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }

        spotsDialog.show();
    }

    @Override
    public void dismissSpotsDialog() {
        if (spotsDialog != null)
            spotsDialog.dismiss();
    }

    @Override
    public void apiError(int requestCode, String message) {
        // The progress dialog is always hidden. A null or blank message such as "  " shows no
        // toast.
        dismissSpotsDialog();

        if (message != null && !message.trim().isEmpty())
            showLongToast(message);
    }

    /**
     * No-op hook for subclasses. It receives only the first permission's outcome, plus the request
     * code.
     */
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry counts. For the location round that asks for fine and coarse
        // together, granted means fine was granted. A cancelled request yields empty arrays,
        // giving false and "".
        callbackPermission(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED,
                permissions.length > 0 ? permissions[0] : "", requestCode);
    }

    public void requestPermission(int requestCode, String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkForegroundLocation() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean checkBackgroundLocation() {
        // Before Android 10 there is no separate background permission, so the foreground grant
        // covers background use.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? checkForegroundLocation()
                : isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private String getStoragePermission() {
        // From Android 13, reading shared images needs READ_MEDIA_IMAGES instead of the general
        // storage permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean checkStoragePermission() {
        return isPermissionGranted(getStoragePermission());
    }

    public void requestStorageAccess() {
        requestPermission(REQUEST_STORAGE, getStoragePermission());
    }

    public boolean checkCallPhone() {
        return isPermissionGranted(Manifest.permission.CALL_PHONE);
    }

    public void requestCallPhone() {
        requestPermission(REQUEST_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    public boolean checkPostNotification() {
        // Below Android 13, notifications need no runtime permission, so the user's notification
        // setting for the app decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)
                : NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public void requestPostNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPermission(REQUEST_POST_NOTIFICATION, Manifest.permission.POST_NOTIFICATIONS);
        else
            callbackPermission(checkPostNotification(), "", REQUEST_POST_NOTIFICATION);
    }

    public boolean checkDrawOverlay() {
        return Settings.canDrawOverlays(this);
    }

    public boolean checkBatteryOptimizeStatus() {
        // True when the app is exempt from battery optimizations.
        return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
    }

    public void requestBatteryOptimize() {
        // Opens the system exemption dialog only when the app is not already exempt.
        if (!checkBatteryOptimizeStatus())
            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
    }

    public void showLocationRequestInformation(View.OnClickListener listener) {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Location access")
                .setMessage("The app uses your location for the trip fare and for sharing with your group, also in the background.")
                .setCancelable(false)
                .setPositiveButton("Continue", (dialog, which) -> {
                    dialog.dismiss();

                    // One permission stage per tap. Foreground location is asked first and
                    // background in a later round, because newer Android versions reject asking
                    // for both together. If both are held, the hook fires directly as granted.
                    if (!checkForegroundLocation())
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FOREGROUND_LOCATION);
                    else if (!checkBackgroundLocation())
                        requestPermission(REQUEST_BACKGROUND_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    else
                        callbackPermission(true, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_FOREGROUND_LOCATION);
                })
                .setNegativeButton("Not now", (dialog, which) -> {
                    // The button view is fetched before dismiss so the View.OnClickListener
                    // receives it.
                    View button = ((AlertDialog) dialog).getButton(which);
                    dialog.dismiss();

                    if (listener != null)
                        listener.onClick(button);
                })
                .show();
    }

    public void openApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK opens the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void callPhone(String phoneNo) {
        // With CALL_PHONE granted the call starts directly. Otherwise the dialer opens prefilled,
        // which needs no permission.
        startActivity(new Intent(checkCallPhone() ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    public void startLocationService() {
        Intent intent = new Intent(this, JobService.class);
        // Started as well as bound so the service keeps running after this activity unbinds. The
        // binding only supplies the jobService reference.
        ContextCompat.startForegroundService(this, intent);

        if (!isJobServiceBound)
            isJobServiceBound = bindService(intent, jobServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopLocationService() {
        unbindJobService();
        // Cleared here because onServiceDisconnected is not called on a normal unbind.
        jobService = null;
        // The service stops only once it is both unbound and stopped, so both steps are needed.
        stopService(new Intent(this, JobService.class));
    }

    private void unbindJobService() {
        if (isJobServiceBound) {
            unbindService(jobServiceConnection);
            isJobServiceBound = false;
        }
    }
}
