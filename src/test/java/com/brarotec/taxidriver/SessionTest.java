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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.*;
import retrofit2.Response;

public class SessionTest extends TmsTest {
    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setCurrentDriver(gson(driver(true, 3), Driver.class));
        tms.ok("GetAndroidAppVersionCode", "5").ok("UpdateVersionCode", "null").ok("GetDriverByUserId", driver(true, 3))
                .ok("GetGroupByDriver", "[" + group(1) + "]").ok("RequestOtp", "null").echo("AddDriverMyanmar")
                .ok("GetSetting", "{'tmsSetting':{'showGroupPlan':true,'showBasicPlan':true},'pusherSetting':{}}")
                .ok("GetTmsCharge", "{'tmsDistanceCharges':[{'fromKilo':0,'toKilo':5}],'tmsTimeCharges':[],'tmsExtraCharges':[]}");
    }

    static String driver(boolean active, int authenticationId) {
        return "{'userId':'demo-user-0001','active':" + active + ",'authenticationId':" + authenticationId + "}";
    }

    static String group(int n) {
        return "{'groupGuid':'" + uuid(n) + "','groupName':'Group " + n + "'}";
    }

    static Intent started(SplashActivity activity) {
        waitUntil(activity::isFinishing);
        return next(activity);
    }

    final List<String> events = new ArrayList<>();

    final IActivityCallBack callBack = new IActivityCallBack() {
        public void onSuccess(int requestId, Object result) { }
        public void onFailure(int requestId, Exception e) { }
        public void apiResult(int requestId, Response response) throws Exception {
            events.add("result " + requestId + " " + ((ApiResponse) response.body()).getResultObject());
            throw new IllegalStateException("bad reply");
        }
        public void apiError(int requestId, String message) { events.add("error " + requestId + " " + message); }
        public void showSpotsDialog() { events.add("show"); }
        public void dismissSpotsDialog() { events.add("dismiss"); }
    };

    List<String> versionCheck(MockResponse reply) {
        events.clear();
        tms.reply("GetAndroidAppVersionCode", r -> reply);
        new TmsService(app, callBack).getAndroidAppVersionCode(true);
        waitUntil(() -> events.size() >= 3);
        return events;
    }

    @Test
    public void apiServiceRoutesEachReplyToOneHandler() {
        assertEquals(List.of("show", "dismiss", "result 110 5", "error 110 bad reply"), versionCheck(FakeTms.json(FakeTms.okBody("5"))));
        assertEquals(List.of("show", "dismiss", "error 110 500 Server Error"), versionCheck(new MockResponse().setResponseCode(500)));
        versionCheck(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertTrue(events.get(2), events.get(2).startsWith("error 110 ") && events.size() == 3);
    }

    @Test
    public void driverAndJobSurviveARestart() {
        app.setCurrentJob(gson("{tripStarted:true,totalKm:3.5}", Job.class));
        App restarted = new App();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();

        assertEquals("demo-user-0001", restarted.getCurrentDriver().getUserId());
        assertEquals(3, restarted.getCurrentDriver().getAuthenticationId());
        assertEquals(3.5, restarted.getCurrentJob().getTotalKm(), 0);
    }

    @Test
    public void launcherChecksVersionThenLoadsSettings() {
        launch(FirstActivity.class);
        waitUntil(() -> app.getTmsSetting() != null);
        assertTrue(app.getTmsSetting().isShowGroupPlan());
    }

    @Test
    public void cachedDriverReachesMainActivity() {
        assertEquals(MainActivity.class.getName(), started(launch(SplashActivity.class)).getComponent().getClassName());
        List<String> order = List.of("GetAndroidAppVersionCode", "GetSetting", "UpdateVersionCode", "GetDriverByUserId", "GetTmsCharge", "GetGroupByDriver");
        assertEquals(order, tms.requests.stream().map(FakeTms::name).filter(order::contains).collect(Collectors.toList()));
        assertEquals(UUID.fromString(uuid(1)), app.getCurrentGroupGuid());
        assertEquals(5, app.getDistanceCharges().get(0).getToKilo(), 0);
    }

    @Test
    public void driverWithTwoGroupsPicksOne() {
        tms.ok("GetGroupByDriver", "[" + group(1) + "," + group(2) + "]");
        Intent intent = started(launch(SplashActivity.class));
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());

        GroupActivity groups = launch(GroupActivity.class, intent);
        click(groups, R.id.card_Newgroup);
        Dialog plans = dialog();
        assertTrue(plans.findViewById(R.id.basicPlan).isShown() && !plans.findViewById(R.id.premium_plan).isShown());
        plans.dismiss();

        RecyclerView grid = groups.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();

        assertEquals(UUID.fromString(uuid(2)), app.getCurrentGroupGuid());
        assertEquals(MainActivity.class.getName(), nextScreen(groups));
    }

    @Test
    public void inactiveDriverIsStopped() {
        tms.ok("GetDriverByUserId", driver(false, 3));
        launch(SplashActivity.class);
        assertEquals("Account status", title());
        assertTrue(tms.calls("GetTmsCharge").isEmpty());
    }

    @Test
    public void otherDeviceSessionLogsOut() {
        tms.ok("GetDriverByUserId", driver(true, 4));
        assertEquals(LoginActivity.class.getName(), started(launch(SplashActivity.class)).getComponent().getClassName());
        assertNull(app.getCurrentDriver());
    }

    @Test
    public void driverWithoutGroupIsStopped() {
        tms.ok("GetGroupByDriver", "[]");
        launch(SplashActivity.class);
        assertEquals("Please contact group admin!", message());
    }

    @Test
    public void newerServerVersionRequiresUpdate() {
        tms.ok("GetAndroidAppVersionCode", "6");
        for (Class<? extends Activity> screen : List.of(FirstActivity.class, SplashActivity.class)) {
            launch(screen);
            assertEquals("Require Update", title());
            latest().dismiss();
        }
        assertTrue(tms.calls("GetSetting").isEmpty());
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

        RecordedRequest otp = call("RequestOtp", 1);
        assertEquals(phoneNo, query(otp, "phoneNo"));
        code.setText(query(otp, "code"));
        click(activity, R.id.btnLogin);
        waitUntil(activity::isFinishing);
        assertEquals(query(otp, "code"), query(tms.calls("VerifyOtp").get(0), "otpCode"));
        return activity;
    }

    @Test
    public void knownPhoneTakesOverSessionAndRestartsSplash() {
        tms.ok("VerifyOtp", driver(true, 3));

        assertEquals(SplashActivity.class.getName(), nextScreen(signIn("09420000001")));
        assertTrue(body("AddDriverMyanmar", 0).contains("'authenticationId':4"));
    }

    @Test
    public void newPhoneGoesToRegistration() {
        tms.ok("VerifyOtp", "null");
        Intent intent = next(signIn("09420000009"));

        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("09420000009", intent.getStringExtra("PhoneNo"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registrationNeedsFieldsAndUploadsPhotoFirst() throws Exception {
        tms.ok("UploadPicture", "{'pictureId':7}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ProfileActivity activity = launch(ProfileActivity.class, new Intent().putExtra("PhoneNo", "09420000009"));

        type(activity, R.id.etLicenseNo, "L-1");
        type(activity, R.id.etName, "Mya Mya");
        type(activity, R.id.etPlateNo, "1A-2345");
        click(activity, R.id.btnSave);
        assertNotNull(((EditText) activity.findViewById(R.id.etCarType)).getError());

        click(activity, R.id.cardViewBrowsePhoto);
        Intent pick = next(activity);
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(activity, R.id.etCarType, "Probox");
        click(activity, R.id.btnSave);
        waitUntil(activity::isFinishing);

        String saved = body("AddDriverMyanmar", 0);
        assertTrue(saved, saved.contains("'pictureId':7") && saved.contains("'phoneNo':'09420000009'") && saved.contains("'carType':'Probox'"));
        assertEquals(SplashActivity.class.getName(), nextScreen(activity));
    }
}
