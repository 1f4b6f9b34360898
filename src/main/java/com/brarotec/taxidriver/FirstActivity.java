/*
 * Shows a start screen where tapping the driver image opens SplashActivity and tapping the
 * passenger image opens ContactActivity, each closing this screen. On creation it also asks the
 * server for a version code through TmsService. apiResult receives that reply and, if the code
 * passes the check, requests settings, whose reply is stored on the shared app object. Failures
 * and the update case go through apiError, which shows a dialog that closes this screen when
 * confirmed.
 */
package com.brarotec.taxidriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.SettingDto;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Response;

public class FirstActivity extends BaseActivity {

    CircleImageView driverImage, passengerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        driverImage = findViewById(R.id.driverImage);
        passengerImage = findViewById(R.id.passengerImage);
        driverImage.setOnClickListener(v -> {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        });
        passengerImage.setOnClickListener(v -> {
            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            finish();
        });
        // The version check runs while the choice images are already usable. The settings request
        // is sent only after a good version reply arrives, so the two calls happen in sequence.
        checkAppVersionCode();
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {

    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        // Both requests report to this one callback, and requestId tells them apart.
        if (requestId == ServiceRequest.getServerVersionCode) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {

                // The result is cast straight to Integer. For example, a returned 4 or 5 leads on
                // to loadSetting, while 6 goes to apiError with an empty message.
                Integer appVersionCode = (Integer) apiResponse.getResultObject();

                // An empty message in apiError triggers the update prompt
                if (5 >= appVersionCode)
                    loadSetting();
                else
                    apiError(requestId, "");

            } else
                apiError(requestId, apiResponse.getMessage());
        } else if (requestId == ServiceRequest.getSetting) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // The TMS and Pusher settings both come from the same SettingDto and are kept on
                // app, where GroupActivity later reads getTmsSetting.
                app.setTmsSetting(((SettingDto) apiResponse.getResultObject()).getTmsSetting());
                app.setPusherSetting(((SettingDto) apiResponse.getResultObject()).getPusherSetting());
            } else
                apiError(requestId, apiResponse.getMessage());
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        // The update dialog is used only for the version request when the message is null or
        // empty. A version request that fails with a message gets the generic dialog instead.
        // Either button closes this screen.
        if (requestId == ServiceRequest.getServerVersionCode && CommonHelper.isNullOrEmpty(message))
            showAlertDialog("Require Update", "Play store တွင် update ပြုလုပ်ရန်လိုအပ်ပါသည်။", (dialog, which) -> {
                // Opens the Play Store listing built from this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                dialog.dismiss();
                finish();
            });
        else
            showAlertDialog("Kilo Taxi Myanmar", message, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        // The base handling still runs after the dialog is shown.
        super.apiError(requestId, message);
    }

    void loadSetting() {
        // Each call builds a new TmsService bound to this activity, so the reply comes back
        // through apiResult or apiError.
        TmsService service = new TmsService(app, this);
        service.getSetting(true);
    }

    void checkAppVersionCode() {
        TmsService service = new TmsService(app, this);
        service.getAndroidAppVersionCode(true);
    }

}
