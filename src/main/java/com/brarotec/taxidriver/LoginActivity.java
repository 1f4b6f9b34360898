package com.brarotec.taxidriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;

import java.security.SecureRandom;
import java.util.Locale;

import retrofit2.Response;

/**
 * Signs a driver in by phone. The first press of btnLogin asks the server to send a code to the
 * phone (136); once it is sent, the code field appears and the next press verifies it (137). A
 * known driver is saved with the next authentication id (102), becomes the current driver and the
 * session starts again at SplashActivity; a phone with no driver goes on to register in
 * ProfileActivity.
 */
public class LoginActivity extends BaseActivity {

    TextInputLayout textPasscode;
    TextInputEditText etPhoneNo, etPassCode;
    MaterialButton btnLogin, btnCancel;
    /**
     * The phone the code was sent to. It stays null until request 136 succeeds, and while it is
     * null btnLogin requests a code instead of verifying one.
     */
    String otpPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        textPasscode = findViewById(R.id.textPasscode);
        etPhoneNo = findViewById(R.id.etPhoneNo);
        etPassCode = findViewById(R.id.etPassCode);
        btnLogin = findViewById(R.id.btnLogin);
        btnCancel = findViewById(R.id.btnCancel);

        btnLogin.setOnClickListener(v -> {
            if (otpPhoneNo == null)
                requestOtp();
            else
                verifyOtp();
        });
        btnCancel.setOnClickListener(v -> showPhoneStep());
        showPhoneStep();
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        if (requestId == 136) {
            ApiResponse apiResponse = (ApiResponse) result.body();
            if (apiResponse.isSuccess()) {
                otpPhoneNo = etPhoneNo.getText().toString().trim();
                showCodeStep();
            } else
                apiError(requestId, apiResponse.getMessage());
        } else if (requestId == 137) {
            ApiResponse apiResponse = (ApiResponse) result.body();
            if (apiResponse.isSuccess()) {
                Driver driver = (Driver) apiResponse.getResultObject();
                // A verified phone without a driver record registers as a new driver.
                if (driver == null)
                    callProfileActivity(otpPhoneNo);
                else {
                    // Signing in caches the driver on this device, so, as SplashActivity does for
                    // a first cache, the authentication id is bumped: a session on another device
                    // no longer matches and is logged out there.
                    driver.setAuthenticationId(driver.getAuthenticationId() + 1);
                    new TmsService(app, this).addDriverMyanmar(driver);
                }
            } else
                apiError(requestId, apiResponse.getMessage());
        } else if (requestId == 102) {
            ApiResponse apiResponse = (ApiResponse) result.body();
            if (apiResponse.isSuccess()) {
                app.setCurrentDriver((Driver) apiResponse.getResultObject());
                callSplashActivity();
            } else
                apiError(requestId, apiResponse.getMessage());
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        showAlertDialog("Error", message, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {

    }

    void requestOtp() {
        String phoneNo = etPhoneNo.getText() == null ? "" : etPhoneNo.getText().toString().trim();
        if (CommonHelper.isNullOrEmpty(phoneNo)) {
            etPhoneNo.setError("Please enter your phone number.");
            return;
        }
        // The server keeps this code and sends it to the phone; verifyOtp is checked against it.
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        new TmsService(app, this).requestOtp(phoneNo, code, CommonHelper.getAppName(this));
    }

    void verifyOtp() {
        String code = etPassCode.getText() == null ? "" : etPassCode.getText().toString().trim();
        if (CommonHelper.isNullOrEmpty(code)) {
            etPassCode.setError("Please enter the code sent to your phone.");
            return;
        }
        new TmsService(app, this).verifyOtp(otpPhoneNo, code);
    }

    void showPhoneStep() {
        otpPhoneNo = null;
        etPhoneNo.setEnabled(true);
        etPassCode.setText("");
        textPasscode.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnLogin.setText("Send code");
    }

    void showCodeStep() {
        etPhoneNo.setEnabled(false);
        textPasscode.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnLogin.setText("Login");
        etPassCode.requestFocus();
    }

    void callSplashActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    void callProfileActivity(String phoneNo) {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("PhoneNo", phoneNo);
        startActivity(intent);
        finish();
    }
}
