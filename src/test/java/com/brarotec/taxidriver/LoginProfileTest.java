package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.json;
import static com.brarotec.taxidriver.FakeTms.okBody;
import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.brarotec.kilometertaxi.core.App;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginProfileTest {
    FakeTms tms;
    App app;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        tms = new FakeTms().start()
                .ok("RequestOtp", "null")
                .reply("AddDriverMyanmar", r -> json(okBody(r.getBody().clone().readUtf8())));
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    /** Signs in with the phone and returns the screen once VerifyOtp was asked. */
    LoginActivity signIn(String phoneNo) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.etPhoneNo), code = activity.findViewById(R.id.etPassCode);
        activity.findViewById(R.id.btnLogin).performClick();
        assertNotNull(phone.getError());

        phone.setText(phoneNo);
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> activity.findViewById(R.id.textPasscode).isShown());
        activity.findViewById(R.id.btnLogin).performClick();
        assertNotNull(code.getError());
        assertTrue(tms.calls("VerifyOtp").isEmpty());

        RecordedRequest otp = tms.calls("RequestOtp").get(0);
        assertEquals(phoneNo, query(otp, "phoneNo"));
        code.setText(query(otp, "code"));
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> tms.calls("VerifyOtp").size() == 1);
        assertEquals(query(otp, "code"), query(tms.calls("VerifyOtp").get(0), "otpCode"));
        return activity;
    }

    @Test
    public void knownPhoneTakesOverSessionAndRestartsSplash() {
        tms.ok("VerifyOtp", SessionTest.driver(true, 3));
        LoginActivity activity = signIn("09420000001");

        waitUntil(activity::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tms.calls("AddDriverMyanmar").get(0).getBody().readUtf8().contains("\"authenticationId\":4"));
        assertEquals(4, app.getCurrentDriver().getAuthenticationId());
    }

    @Test
    public void newPhoneGoesToRegistration() {
        tms.ok("VerifyOtp", "null");
        LoginActivity activity = signIn("09420000009");

        waitUntil(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("09420000009", intent.getStringExtra("PhoneNo"));
        assertNull(app.getCurrentDriver());
    }

    @Test
    public void registrationNeedsFieldsAndUploadsPhotoFirst() throws Exception {
        tms.ok("UploadPicture", "{\"pictureId\":7}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent start = new Intent(app, ProfileActivity.class).putExtra("PhoneNo", "09420000009");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, start).setup().get();

        activity.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.etLicenseNo)).getError());
        type(activity, R.id.etLicenseNo, "L-1");
        type(activity, R.id.etName, "Mya Mya");
        type(activity, R.id.etPlateNo, "1A-2345");
        activity.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.etCarType)).getError());
        assertTrue(tms.calls("AddDriverMyanmar").isEmpty());

        activity.findViewById(R.id.cardViewBrowsePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(activity, R.id.etCarType, "Probox");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(activity::isFinishing);

        String saved = tms.calls("AddDriverMyanmar").get(0).getBody().readUtf8();
        assertTrue(saved, saved.contains("\"pictureId\":7") && saved.contains("\"phoneNo\":\"09420000009\"") && saved.contains("\"carType\":\"Probox\""));
        assertEquals("Mya Mya", app.getCurrentDriver().getName());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
