/*
 * Two-step phone sign-in. otpPhoneNo is the step flag: when it is null, the button asks for a
 * code, and when it is set, the button verifies the code. The code is made on the device and sent
 * with requestOtp. A verifyOtp reply without a driver opens ProfileActivity with the phone number.
 * A reply with a driver raises its authentication id and saves it. The addDriver reply stores the
 * current driver and opens SplashActivity.
 */
package com.brarotec.taxidriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarotec.kilometertaxi.common.ServiceRequest;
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

/** Signs a driver in by a code sent to the phone; an unknown phone registers. */
public class LoginActivity extends BaseActivity {

    TextInputLayout textPasscode;
    TextInputEditText etPhoneNo, etPassCode;
    MaterialButton btnLogin, btnCancel;
    /**
     * Set only when a requestOtp reply succeeds and cleared by showPhoneStep; verifyOtp sends this
     * number.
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

        // The same button serves both steps, chosen by whether otpPhoneNo is set.
        btnLogin.setOnClickListener(v -> {
            if (otpPhoneNo == null)
                requestOtp();
            else
                verifyOtp();
        });
        // Cancel goes back to the phone step and drops the entered code.
        btnCancel.setOnClickListener(v -> showPhoneStep());
        showPhoneStep();
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        ApiResponse apiResponse = (ApiResponse) result.body();
        if (!apiResponse.isSuccess()) {
            apiError(requestId, apiResponse.getMessage());
        } else if (requestId == ServiceRequest.requestOtp) {
            // Reads the field when the reply arrives. The field stays editable until showCodeStep,
            // so any change made while waiting is what gets stored.
            otpPhoneNo = etPhoneNo.getText().toString().trim();
            showCodeStep();
        } else if (requestId == ServiceRequest.verifyOtp) {
            Driver driver = (Driver) apiResponse.getResultObject();
            // No driver for this phone, so the user goes to registration with the number. finish
            // keeps Back from returning to login.
            if (driver == null) {
                startActivity(new Intent(this, ProfileActivity.class).putExtra("PhoneNo", otpPhoneNo));
                finish();
            } else {
                // The bumped id logs out a session on another device.
                driver.setAuthenticationId(driver.getAuthenticationId() + 1);
                new TmsService(app, this).addDriverMyanmar(driver);
            }
        } else if (requestId == ServiceRequest.addDriver) {
            // The server's returned driver becomes the current driver before the splash screen
            // opens.
            app.setCurrentDriver((Driver) apiResponse.getResultObject());
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        showAlertDialog("Error", message, null);
    }

    void requestOtp() {
        String phoneNo = etPhoneNo.getText().toString().trim();
        if (phoneNo.isEmpty()) {
            etPhoneNo.setError("Please enter your phone number.");
            return;
        }
        // nextInt(1000000) gives 0 to 999999, and %06d pads it to six digits; 4217 becomes
        // "004217". Locale.US keeps the digits ASCII whatever the device locale.
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        new TmsService(app, this).requestOtp(phoneNo, code, CommonHelper.getAppName(this));
    }

    void verifyOtp() {
        String code = etPassCode.getText().toString().trim();
        if (code.isEmpty()) {
            etPassCode.setError("Please enter the code sent to your phone.");
            return;
        }
        // Uses the stored number, not the field, which is disabled in this step.
        new TmsService(app, this).verifyOtp(otpPhoneNo, code);
    }

    /**
     * Clears the step flag and the code, so the next button press requests a new code.
     */
    void showPhoneStep() {
        otpPhoneNo = null;
        etPhoneNo.setEnabled(true);
        etPassCode.setText("");
        textPasscode.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnLogin.setText("Send code");
    }

    /**
     * Disables the phone field so the number cannot change during the code step.
     */
    void showCodeStep() {
        etPhoneNo.setEnabled(false);
        textPasscode.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnLogin.setText("Login");
        etPassCode.requestFocus();
    }
}
