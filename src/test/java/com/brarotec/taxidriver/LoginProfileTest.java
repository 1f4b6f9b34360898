package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;

import org.junit.*;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginProfileTest extends TmsTest {
    @Before
    public void setUp() {
        tms.ok("RequestOtp", "null").echo("AddDriverMyanmar");
    }

    LoginActivity signIn(String phoneNo) {
        LoginActivity activity = launch(LoginActivity.class);
        EditText phone = activity.findViewById(R.id.etPhoneNo), code = activity.findViewById(R.id.etPassCode);
        click(activity, R.id.btnLogin);
        assertNotNull(phone.getError());

        phone.setText(phoneNo);
        click(activity, R.id.btnLogin);
        waitUntil(() -> activity.findViewById(R.id.textPasscode).isShown());
        click(activity, R.id.btnLogin);
        assertNotNull(code.getError());
        assertTrue(tms.calls("VerifyOtp").isEmpty());

        RecordedRequest otp = tms.calls("RequestOtp").get(0);
        assertEquals(phoneNo, query(otp, "phoneNo"));
        code.setText(query(otp, "code"));
        click(activity, R.id.btnLogin);
        waitUntil(() -> tms.calls("VerifyOtp").size() == 1);
        assertEquals(query(otp, "code"), query(tms.calls("VerifyOtp").get(0), "otpCode"));
        waitUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void knownPhoneTakesOverSessionAndRestartsSplash() {
        tms.ok("VerifyOtp", SessionTest.driver(true, 3));

        assertEquals(SplashActivity.class.getName(), nextScreen(signIn("09420000001")));
        assertTrue(body("AddDriverMyanmar", 0).contains("\"authenticationId\":4"));
        assertEquals(4, app.getCurrentDriver().getAuthenticationId());
    }

    @Test
    public void newPhoneGoesToRegistration() {
        tms.ok("VerifyOtp", "null");
        Intent intent = shadowOf(signIn("09420000009")).getNextStartedActivity();

        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("09420000009", intent.getStringExtra("PhoneNo"));
        assertNull(app.getCurrentDriver());
    }

    @Test
    public void registrationNeedsFieldsAndUploadsPhotoFirst() throws Exception {
        tms.ok("UploadPicture", "{\"pictureId\":7}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity activity = launch(ProfileActivity.class, new Intent(app, ProfileActivity.class).putExtra("PhoneNo", "09420000009"));

        click(activity, R.id.btnSave);
        assertNotNull(((EditText) activity.findViewById(R.id.etLicenseNo)).getError());
        type(activity, R.id.etLicenseNo, "L-1");
        type(activity, R.id.etName, "Mya Mya");
        type(activity, R.id.etPlateNo, "1A-2345");
        click(activity, R.id.btnSave);
        assertNotNull(((EditText) activity.findViewById(R.id.etCarType)).getError());
        assertTrue(tms.calls("AddDriverMyanmar").isEmpty());

        click(activity, R.id.cardViewBrowsePhoto);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(activity, R.id.etCarType, "Probox");
        click(activity, R.id.btnSave);
        waitUntil(activity::isFinishing);

        String saved = body("AddDriverMyanmar", 0);
        assertTrue(saved, saved.contains("\"pictureId\":7") && saved.contains("\"phoneNo\":\"09420000009\"") && saved.contains("\"carType\":\"Probox\""));
        assertEquals("Mya Mya", app.getCurrentDriver().getName());
        assertEquals(SplashActivity.class.getName(), nextScreen(activity));
    }
}
