/*
 * Shows a driver profile form that either edits a Driver passed in the launching Intent or
 * registers a new driver for the phone number extra. On save, the required fields are checked in
 * order. If a newly picked photo has no server id yet, it is uploaded first and the upload's
 * picture id is then sent with the profile; otherwise the profile is sent at once. Both requests
 * go through TmsService with this activity as callback, and apiResult routes each reply by request
 * id. A successful edit closes the screen, while a new registration becomes the app's current
 * driver and restarts from SplashActivity.
 */
package com.brarotec.taxidriver;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.loader.content.CursorLoader;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.UploadPhotoResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ProfileActivity extends BaseActivity {
    LinearLayout btnBack;
    Driver currentDriver;
    MaterialCardView cardViewToolbar, cardViewBrowsePhoto;
    MaterialTextView textViewTitleText;
    TextInputEditText etLicenseNo, etName, etCarType, etPlateNo, etTownship;
    MaterialCheckBox chkCng;
    CircleImageView ivUserAvatar;
    MaterialButton btnSave;
    /**
     * Set once in onCreate from whether a Driver extra was present; apiResult uses it to choose
     * between closing the screen and going to the splash screen.
     */
    private boolean isEdit;
    String phoneNo;
    /**
     * Server id of the driver's picture. It starts from the existing driver, drops to 0 when a new
     * image is picked, and takes the id returned by a successful upload; a value above zero lets
     * save skip the upload.
     */
    int pictureId;
    /**
     * Uri of the image picked on this screen, or null while none has been picked.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binds the views, which must happen before the form is filled from the Driver below.
        initUI();
        phoneNo = getIntent().getStringExtra("PhoneNo");
        // The Driver extra is keyed by the class's simple name; when it is absent the screen works
        // in create mode.
        currentDriver = (Driver) getIntent().getSerializableExtra(Driver.class.getSimpleName());
        isEdit = currentDriver != null;
        if(currentDriver != null)
        {
            etLicenseNo.setText(currentDriver.getLicenseNo());
            etName.setText(currentDriver.getName());
            etPlateNo.setText(currentDriver.getPlateNo());
            etCarType.setText(currentDriver.getCarType());
            etTownship.setText(currentDriver.getTownship() == null ? "" : currentDriver.getTownship());
            chkCng.setChecked(currentDriver.isCng());
            // Keeping the existing picture id lets a save without a new photo reuse it with no
            // upload.
            pictureId = currentDriver.getPictureId();
            if(!CommonHelper.isNullOrEmpty(currentDriver.getImageUrl()))
            {
                // The spinner stays up until DownloadImage calls back with the bitmap.
                showSpotsDialog();
                DownloadImage downloadImage = new DownloadImage(bitmap -> {
                    dismissSpotsDialog();
                    ivUserAvatar.setImageBitmap(bitmap);
                });
                downloadImage.execute(new String[]{currentDriver.getImageUrl()});
            }
        }
        else
        {
            // In create mode the toolbar, back button and title are hidden.
            findViewById(R.id.cardViewToolbar).setVisibility(View.GONE);
            findViewById(R.id.btnBack).setVisibility(View.GONE);
            findViewById(R.id.textViewTitleText).setVisibility(View.GONE);
        }
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        // 102: add driver result
        if(requestId == ServiceRequest.addDriver)
        {
            ApiResponse apiResponse = (ApiResponse)result.body();
            if(apiResponse.isSuccess())
            {
                if(isEdit)
                {
                    // Only when the saved record has the same guid as the app's current driver is
                    // the cached driver replaced; saving any other driver leaves it untouched.
                    if(((Driver)apiResponse.getResultObject()).getDriverGuid().equals(app.getCurrentDriver().getDriverGuid()))
                    {
                        app.setCurrentDriver((Driver)apiResponse.getResultObject());
                    }

                    finish();
                }
                else
                {
                    // A newly registered driver becomes the current driver before the splash
                    // screen starts.
                    app.setCurrentDriver((Driver)apiResponse.getResultObject());
                    callSplashActivity();
                }
            }
            else{
                apiError(requestId,apiResponse.getMessage());
            }
        }
        // 149: photo upload result
        else if(requestId == ServiceRequest.uploadPicture)
        {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // Second step of the photo flow: the returned picture id is stored so addDriver
                // sends it with the profile.
                pictureId = ((UploadPhotoResult)response.getResultObject()).getPictureId();
                addDriver();
            } else {
                apiError(requestId, response.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String result) {
        // The alert's button also finishes the activity, so a failed save or upload drops whatever
        // was typed in the form.
        showAlertDialog("Error",result, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {
        if(requestId == REQUEST_STORAGE)
        {
            // Granting storage access resumes the photo pick that the click started.
            if(isGranted)
            {
                browsePhoto();
            }
            else{
                showLongToast("Permission denied read storage!");
            }
        }
    }

    void initUI(){
        btnBack = findViewById(R.id.btnBack);
        etLicenseNo = findViewById(R.id.etLicenseNo);
        etName = findViewById(R.id.etName);
        etPlateNo = findViewById(R.id.etPlateNo);
        etCarType = findViewById(R.id.etCarType);
        etTownship = findViewById(R.id.etTownship);
        chkCng = findViewById(R.id.chkCng);
        btnSave = findViewById(R.id.btnSave);
        ivUserAvatar = findViewById(R.id.ivUserAvatar);
        cardViewBrowsePhoto = findViewById(R.id.cardViewBrowsePhoto);
        initListener();
    }
    void initListener(){
        btnBack.setOnClickListener(v->{
            finish();
        });
        cardViewBrowsePhoto.setOnClickListener(v->{
            // Storage permission is checked first; when it is missing, the pick continues from
            // callbackPermission after the user answers.
            if (!checkStoragePermission()) {
                requestStorageAccess();
            } else {
                browsePhoto();
            }
        });
        btnSave.setOnClickListener(v->{
            // Checks run in field order and stop at the first empty field, so only one error shows
            // at a time; township and the CNG box are not required.
            if(etLicenseNo.getText() == null || etLicenseNo.getText().toString().isEmpty())
            {
                etLicenseNo.setError("\u101c\u102d\u102f\u1004\u103a\u1005\u1004\u103a\u1014\u1036\u1015\u102b\u1010\u103a \u1016\u103c\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                return;
            }
            if(etName.getText() == null || etName.getText().toString().isEmpty())
            {
                etName.setError("\u1014\u102c\u1019\u100a\u103a \u1016\u103c\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                return;
            }
            if(etPlateNo.getText() == null || etPlateNo.getText().toString().isEmpty())
            {
                etPlateNo.setError("\u1000\u102c\u1038\u1014\u1036\u1015\u102b\u1010\u103a \u1016\u103c\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                return;
            }
            if(etCarType.getText() == null || etCarType.getText().toString().isEmpty())
            {
                etCarType.setError("\u1000\u102c\u1038\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u1016\u103c\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                return;
            }
            // Upload happens only when a new image was picked and has no id yet. For example,
            // picking a photo sets pictureId to 0, so save uploads it first; with no new photo the
            // existing id is kept and the profile is sent directly.
            if(imageUri != null && pictureId <= 0)
            {
                // The Uri's path component is passed on as the file path to read.
                String realPath = imageUri.getPath();
                uploadPhoto(realPath);
            }
            else {
                addDriver();
            }
        });
    }
    void browsePhoto(){
        // The picker crops the image to a square and limits it to 1080 by 1080 pixels before
        // returning it.
        ImagePicker.with(this)
                .cropSquare()	    			//Crop square image, its same as crop(1f, 1f)
                .compress(1024)
                .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080(Optional)
                .createIntent(intent -> {
                    // The picker's Intent is launched through activityLauncher, whose callback
                    // receives the result code and data.
                    activityLauncher.launch(intent, result -> {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();

                        if (resultCode == Activity.RESULT_OK) {
                            // A fresh pick clears the old picture id, so the next save uploads
                            // this image.
                            pictureId = 0;
                            imageUri = null;
                            imageUri = data.getData();
                            Uri fileUri = data.getData();
                            ivUserAvatar.setImageURI(fileUri);
                        }
                        else if (resultCode == ImagePicker.RESULT_ERROR) {
                            showShortToast(ImagePicker.getError(data));
                        }
                        else {
                            showShortToast("Task Cancelled");
                        }
                    });
                    return null;
                });
    }
    void uploadPhoto(String filePath) {
        File file = new File(filePath);
        // The MIME subtype is the text after the last dot: "avatar.jpg" gives "image/jpg". A name
        // with no dot makes lastIndexOf return -1, so the whole name is used, as in "image/photo".
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/" + file.getName().substring(file.getName().lastIndexOf(".") + 1)), file);
        // The file travels in the multipart field "photo", and its name is sent again as a
        // separate plain-text part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        TmsService tmsService = new TmsService(app, this);
        // The reply comes back to apiResult under the uploadPicture request id.
        tmsService.uploadPicture(body,name);
    }
    /**
     * Looks up the MediaStore DATA column for the Uri and returns the value in the first row;
     * loadInBackground runs the query on the calling thread.
     */
    String getRealPathFromUri(Uri contentUri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        CursorLoader cursorLoader = new CursorLoader(getApplicationContext() ,contentUri, filePathColumn, null, null,null);
        Cursor cursor =cursorLoader.loadInBackground();
        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
        cursor.moveToFirst();
        String filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }
    void addDriver(){
        // Only a new driver gets a random UUID as user id, the phone number from the Intent and
        // authentication id 1; an edited driver keeps its own ids.
        if(currentDriver == null){
            currentDriver = new Driver();
            currentDriver.setUserId(UUID.randomUUID().toString());
            currentDriver.setPhoneNo(phoneNo);
            currentDriver.setAuthenticationId(1);
        }
        // Form values overwrite the fields of the same Driver object, whether it was loaded or
        // just created.
        currentDriver.setPictureId(pictureId);
        currentDriver.setName(etName.getText().toString());
        currentDriver.setLicenseNo(etLicenseNo.getText().toString());
        currentDriver.setPlateNo(etPlateNo.getText().toString());
        currentDriver.setCarType(etCarType.getText().toString());
        // An empty township is sent as "".
        currentDriver.setTownship(etTownship.getText() == null? "" : etTownship.getText().toString());
        currentDriver.setCng(chkCng.isChecked());
        // Every save sets the same fixed group name.
        currentDriver.setGroupName("Excellent");
        TmsService tmsService = new TmsService(app, this);
        // The reply comes back to apiResult under the addDriver request id.
        tmsService.addDriverMyanmar(currentDriver);
    }
    void callSplashActivity(){
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing here keeps the form off the back stack once the splash screen starts.
        finish();
    }
}
