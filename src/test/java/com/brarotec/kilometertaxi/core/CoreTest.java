package com.brarotec.kilometertaxi.core;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.*;

import android.content.Context;

import com.brarotec.kilometertaxi.remote.*;
import com.brarotec.taxidriver.FakeTms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.*;

import okhttp3.mockwebserver.MockResponse;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    final App app = (App) RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    boolean throwInResult;

    final IActivityCallBack callBack = new IActivityCallBack() {
        public void onSuccess(int requestId, Object result) { }
        public void onFailure(int requestId, Exception e) { }
        public void apiResult(int requestId, Response response) throws Exception {
            events.add("result " + requestId + " " + ((ApiResponse) response.body()).getResultObject());
            if (throwInResult) throw new IllegalStateException("bad reply");
        }
        public void apiError(int requestId, String message) { events.add("error " + requestId + " " + message); }
        public void showSpotsDialog() { events.add("show"); }
        public void dismissSpotsDialog() { events.add("dismiss"); }
    };

    List<String> versionCheck(FakeTms tms) throws Exception {
        new TmsService(app, callBack).getAndroidAppVersionCode(true);
        waitUntil(() -> events.size() >= 3);
        if (tms != null) tms.stop();
        return events;
    }

    @Test
    public void apiServiceRoutesEachReplyToOneHandler() throws Exception {
        FakeTms tms = new FakeTms().start().ok("GetAndroidAppVersionCode", "5");
        assertEquals(List.of("show", "dismiss", "result 110 5"), versionCheck(tms));

        events.clear();
        throwInResult = true;
        tms = new FakeTms().start().ok("GetAndroidAppVersionCode", "5");
        assertEquals(List.of("show", "dismiss", "result 110 5", "error 110 bad reply"), versionCheck(tms));

        events.clear();
        tms = new FakeTms().start().reply("GetAndroidAppVersionCode", r -> new MockResponse().setResponseCode(500));
        assertEquals(List.of("show", "dismiss", "error 110 500 Server Error"), versionCheck(tms));

        events.clear();
        versionCheck(null);
        assertTrue(events.get(2), events.get(2).startsWith("error 110 ") && events.size() == 3);
    }

    @Test
    public void driverAndJobSurviveARestart() {
        Driver driver = new Driver();
        driver.setUserId("user-1");
        driver.setAuthenticationId(7);
        Job job = new Job();
        job.setTripStarted(true);
        job.setTotalKm(3.5);
        app.setCurrentDriver(driver);
        app.setCurrentJob(job);

        App restarted = new App();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();

        assertEquals("user-1", restarted.getCurrentDriver().getUserId());
        assertEquals(7, restarted.getCurrentDriver().getAuthenticationId());
        assertTrue(restarted.getCurrentJob().isTripStarted());
        assertEquals(3.5, restarted.getCurrentJob().getTotalKm(), 0);
    }
}
