/*
 * Tests sign-in and session handling: the service wrapper's callbacks, the launcher and splash
 * checks, group choice, OTP login and registration. setUp caches an active driver with
 * authentication id 3. It makes the fake server answer version 5, the same driver, one group,
 * settings and a charge table, so the normal splash path runs through. Each test then overrides
 * single replies to reach another branch, and checks the intent a finishing screen leaves, the
 * dialog shown, or the recorded request bodies.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.core.*;
import com.brarotec.kilometertaxi.remote.*;

import org.junit.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.*;
import retrofit2.Response;

public class SessionTest extends TmsTest {
    @Before
    public void setUp() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver(driver(true, 3));
        ok("GetAndroidAppVersionCode", "5").ok("UpdateVersionCode", "null").ok("GetDriverByUserId", driver(true, 3))
                .ok("GetGroupByDriver", "[" + group(1) + "]").ok("RequestOtp", "null").echo("AddDriverMyanmar")
                .ok("GetSetting", "{'tmsSetting':{'showGroupPlan':true,'showBasicPlan':true},'pusherSetting':{}}")
                .ok("GetTmsCharge", "{'tmsDistanceCharges':[{'toKilo':5}]}");
    }

    /**
     * The server's copy is compared on authenticationId with the cached driver's 3; a test
     * answering 4 expects a logout.
     */
    static String driver(boolean active, int authenticationId) {
        return "{'userId':'u1','active':" + active + ",'authenticationId':" + authenticationId + "}";
    }

    static String group(int n) {
        return "{'groupGuid':'" + uuid(n) + "'}";
    }

    /**
     * Waits for the splash to finish, then returns the intent it started.
     */
    static Intent started(SplashActivity activity) {
        waitUntil(activity::isFinishing);
        return next(activity);
    }

    final List<String> events = new ArrayList<>();

    /**
     * Records each callback in order; apiResult throws after recording, so the test can see where
     * a failing result handler's exception goes.
     */
    final IActivityCallBack callBack = new IActivityCallBack() {
        public void apiResult(int requestId, Response response) throws Exception {
            events.add("result " + ((ApiResponse) response.body()).getResultObject());
            throw new IllegalStateException("bad reply");
        }
        public void apiError(int requestId, String message) { events.add("error " + message); }
        public void showSpotsDialog() { events.add("show"); }
        public void dismissSpotsDialog() { events.add("dismiss"); }
    };

    List<String> versionCheck(MockResponse reply) {
        events.clear();
        reply("GetAndroidAppVersionCode", r -> reply);
        new TmsService(app, callBack).getAndroidAppVersionCode(true);
        // Waits for at least show, dismiss and one outcome.
        waitUntil(() -> events.size() >= 3);
        return events;
    }

    @Test
    public void apiServiceRoutesEachReplyToOneHandler() {
        // A good reply reaches apiResult once, and the exception it throws comes back through
        // apiError with its message, not as a second result.
        assertEquals(List.of("show", "dismiss", "result 5", "error bad reply"), versionCheck(json(okBody("5"))));
        // A 500 status skips apiResult and reports the code and reason.
        assertEquals(List.of("show", "dismiss", "error 500 Server Error"), versionCheck(new MockResponse().setResponseCode(500)));
        versionCheck(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // A dropped connection gives exactly one error, whose wording comes from the network
        // stack, so only its prefix is checked.
        assertTrue(events.get(2), events.get(2).startsWith("error ") && events.size() == 3);
    }

    @Test
    public void driverAndJobSurviveARestart() {
        app.setCurrentJob(gson("{totalKm:3.5}", Job.class));
        App restarted = new App();
        // attachBaseContext is protected, so reflection gives the new App the running app's
        // context before onCreate restores from it.
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();

        assertEquals("u1", restarted.getCurrentDriver().getUserId());
        // Both values come back only if the driver and the job were stored outside the first App
        // object.
        assertEquals(3.5, restarted.getCurrentJob().getTotalKm(), 0);
    }

    @Test
    public void launcherChecksVersionThenLoadsSettingsButANewerServerVersionRequiresUpdate() {
        launch(FirstActivity.class);
        waitUntil(() -> app.getTmsSetting() != null);
        assertTrue(app.getTmsSetting().isShowGroupPlan());

        // A server version of 6 is newer than the app's, so both entry screens stop at the update
        // dialog.
        ok("GetAndroidAppVersionCode", "6");
        for (Class<? extends Activity> screen : List.of(FirstActivity.class, SplashActivity.class)) {
            launch(screen);
            assertEquals("Require Update", title());
            latest().dismiss();
        }
        // Only the first launch, before the version went up, fetched the setting.
        assertEquals(1, count("GetSetting"));
    }

    @Test
    public void cachedDriverReachesMainActivity() {
        opens(MainActivity.class, started(launch(SplashActivity.class)));
        // The single group uuid(1) is picked without asking, and the charge table from
        // GetTmsCharge is cached with its 5-km row.
        assertEquals(new UUID(0, 1), app.getCurrentGroupGuid());
        assertEquals(5, app.getDistanceCharges().get(0).getToKilo(), 0);
    }

    @Test
    public void driverWithTwoGroupsPicksOne() {
        ok("GetGroupByDriver", "[" + group(1) + "," + group(2) + "]");
        Intent intent = started(launch(SplashActivity.class));
        opens(GroupActivity.class, intent);

        GroupActivity groups = launch(GroupActivity.class, intent);
        click(groups, R.id.card_Newgroup);
        Dialog plans = dialog();
        // With both plan flags on, the new-group dialog shows the basic plan and hides the premium
        // one.
        assertTrue(plans.findViewById(R.id.basicPlan).isShown() && !plans.findViewById(R.id.premium_plan).isShown());
        plans.dismiss();

        RecyclerView grid = groups.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 2);
        // Tapping the second tile makes its group current and moves on to MainActivity.
        grid.getChildAt(1).performClick();

        assertEquals(new UUID(0, 2), app.getCurrentGroupGuid());
        opens(MainActivity.class, next(groups));
    }

    @Test
    public void inactiveDriverIsStopped() {
        ok("GetDriverByUserId", driver(false, 3));
        launch(SplashActivity.class);
        assertEquals("Account status", title());
        // The inactive account stops at the status dialog before any charges are fetched.
        assertEquals(0, count("GetTmsCharge"));
    }

    @Test
    public void otherDeviceSessionLogsOut() {
        ok("GetDriverByUserId", driver(true, 4));
        opens(LoginActivity.class, started(launch(SplashActivity.class)));
        // Authentication id 4 from the server differs from the cached 3, so the cached driver is
        // dropped and login opens.
        assertNull(app.getCurrentDriver());
    }

    @Test
    public void driverWithoutGroupIsStopped() {
        ok("GetGroupByDriver", "[]");
        launch(SplashActivity.class);
        assertEquals("Please contact group admin!", message());
    }

    /**
     * Walks the login form: an empty phone is flagged, a filled one requests an OTP and shows the
     * code field, an empty code is flagged, and then the code is entered. Returns once the login
     * screen finishes, after checking that VerifyOtp received the same code.
     */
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

        RecordedRequest otp = call("RequestOtp", 1);
        assertEquals(phoneNo, query(otp, "phoneNo"));
        // The code is read from the app's own RequestOtp query, so the test needs no fixed code.
        code.setText(query(otp, "code"));
        click(activity, R.id.btnLogin);
        waitUntil(activity::isFinishing);
        assertEquals(query(otp, "code"), query("VerifyOtp", "otpCode"));
        return activity;
    }

    @Test
    public void knownPhoneTakesOverSessionAndRestartsSplash() {
        ok("VerifyOtp", driver(true, 3));

        opens(SplashActivity.class, next(signIn("0941")));
        // The known driver is saved again under authentication id 4, taking the session over from
        // id 3.
        assertTrue(body("AddDriverMyanmar", 0).contains("'authenticationId':4"));
    }

    @Test
    public void newPhoneGoesToRegistration() {
        // A null answer means no account, so the phone number goes on to the profile screen as the
        // PhoneNo extra.
        ok("VerifyOtp", "null");
        Intent intent = next(signIn("0942"));

        opens(ProfileActivity.class, intent);
        assertEquals("0942", intent.getStringExtra("PhoneNo"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registrationNeedsFieldsAndUploadsPhotoFirst() throws Exception {
        ok("UploadPicture", "{'pictureId':7}");
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity activity = launch(ProfileActivity.class, new Intent().putExtra("PhoneNo", "0942"));

        type(activity, R.id.etLicenseNo, "L");
        type(activity, R.id.etName, "N");
        type(activity, R.id.etPlateNo, "P");
        click(activity, R.id.btnSave);
        // With three fields filled, the missing car type is flagged and nothing is saved.
        assertNotNull(((EditText) activity.findViewById(R.id.etCarType)).getError());

        click(activity, R.id.cardViewBrowsePhoto);
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        // Writes an 8×8 JPEG into the cache directory, whose file URI comes back as the picker's
        // result.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(activity, R.id.etCarType, "C");
        click(activity, R.id.btnSave);
        waitUntil(activity::isFinishing);

        String saved = body("AddDriverMyanmar", 0);
        // The saved driver carries picture id 7 from UploadPicture and the phone number from the
        // intent, so the upload completes before the driver is added.
        assertTrue(saved, saved.contains("'pictureId':7") && saved.contains("'phoneNo':'0942'"));
        opens(SplashActivity.class, next(activity));
    }
}
