/*
 * Shows one driver's profile for the user id passed in the intent extra "UserId". onCreate binds
 * the views, blanks them with resetView and asks TmsService for the driver. apiResult fills the
 * text fields and starts an image download. The download callback sets the photo or a default
 * avatar, then dismisses the spots dialog. When no driver comes back, the error is shown as a
 * toast through apiError.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.MessageFormat;

import retrofit2.Response;

public class DriverProfileActivity extends BaseActivity {

    CircleImageView ivDriver;
    MaterialTextView tvRating, tvIncome, tvTrip, tvDriverId, tvDriverName, tvPhoneNo, tvTownship, tvLicense, tvPlateNo, tvCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);

        // Passed to loadDriver as is, including when the extra is absent.
        String userId = getIntent().getStringExtra("UserId");

        findViewById(R.id.ivClose).setOnClickListener(view -> {
                finish();
        });

        ivDriver = findViewById(R.id.ivDriver);
        tvRating = findViewById(R.id.tvRating);
        tvIncome = findViewById(R.id.tvIncome);
        tvTrip = findViewById(R.id.tvTrip);
        tvDriverId = findViewById(R.id.tvDriverId);
        tvDriverName = findViewById(R.id.tvDriverName);
        tvPhoneNo = findViewById(R.id.tvPhoneNo);
        tvTownship = findViewById(R.id.tvTownship);
        tvLicense = findViewById(R.id.tvLicense);
        tvPlateNo = findViewById(R.id.tvPlateNo);
        tvCarType = findViewById(R.id.tvCarType);

        resetView();
        loadDriver(userId);
    }

    @Override
    public void apiResult(int requestCode, Response response) throws Exception {
        if(requestCode == ServiceRequest.getDriverByUserId){
            ApiResponse<Driver> apiResponse  = (ApiResponse<Driver>)response.body();
            // Both a success flag and a non-null driver are needed before any field is filled.
            if(apiResponse.isSuccess() && apiResponse.getResultObject() != null){
                Driver driver = apiResponse.getResultObject();
                // The callback gets null when no image could be loaded and falls back to the
                // avatar drawable. The spots dialog is dismissed only here, after the image step.
                DownloadImage downloadImage = new DownloadImage(bitmap -> {
                    if(bitmap == null) {
                        ivDriver.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.user_avatar));
                    }else{
                        ivDriver.setImageBitmap(bitmap);
                    }
                    dismissSpotsDialog();
                });
                downloadImage.execute(driver.getImageUrl());
                // Rating, income and trip count are set to fixed values here, not taken from the
                // driver object.
                tvRating.setText("5.0");
                tvIncome.setText("0.00");
                tvTrip.setText("0");
                tvDriverId.setText(driver.getDriverId());
                tvDriverName.setText(driver.getName());
                tvPhoneNo.setText(driver.getPhoneNo());
                tvTownship.setText(driver.getTownship());
                tvLicense.setText(driver.getLicenseNo());
                tvPlateNo.setText(driver.getPlateNo());
                // For example, a car type of Sedan with isCng true shows "Sedan (CNG)", and with
                // isCng false just "Sedan".
                String cngSuffix = driver.isCng() ? " (CNG)" : "";
                String carType = MessageFormat.format("{0}{1}", driver.getCarType(), cngSuffix);
                tvCarType.setText(carType);
            }else{
                // A failed response or no driver is reported with this fixed message, not the server's.
                apiError(requestCode, "Driver not found!");
            }
        }
    }

    @Override
    public void apiError(int requestCode, String apiMessage) {
        // The toast appears only for the driver request; the base handling below runs for every
        // request code.
        if(requestCode == ServiceRequest.getDriverByUserId){
            showLongToast(apiMessage);
        }
        super.apiError(requestCode, apiMessage);
    }

    @Override
    public void onSuccess(int requestCode, Object object) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {

    }

    /**
     * Blanks the fields so that no stale values show while the request is pending. The rating
     * starts at "0" and becomes "5.0" after a successful load.
     */
    void resetView(){
        tvRating.setText("0");
        tvIncome.setText("0.00");
        tvTrip.setText("0");
        tvDriverId.setText("");
        tvDriverName.setText("");
        tvPhoneNo.setText("");
        tvTownship.setText("");
        tvLicense.setText("");
        tvPlateNo.setText("");
        tvCarType.setText("");
    }
    /**
     * The result arrives later in apiResult under the request code
     * ServiceRequest.getDriverByUserId.
     */
    void loadDriver(String userId){
        TmsService tmsService = new TmsService(app, this);
        tmsService.getDriverByUserId(userId, 5, true);
    }
}
