package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brarotec.kilometertaxi.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    FakeTms tms;

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start();
        tms.ok("GetSetting", "{\"tmsSetting\":{\"minWalletBalance\":1000},\"pusherSetting\":{\"enablePusher\":true,\"port\":18081}}");
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    @Test
    public void versionCheckThenSettingsLoad() {
        tms.ok("GetAndroidAppVersionCode", "5");
        Robolectric.buildActivity(FirstActivity.class).setup();
        App app = (App) RuntimeEnvironment.getApplication();

        waitUntil(() -> app.getTmsSetting() != null);

        assertEquals(1000, app.getTmsSetting().getMinWalletBalance(), 0);
        assertTrue(app.getPusherSetting().isEnablePusher());
        assertTrue(tms.requests.indexOf(tms.calls("GetAndroidAppVersionCode").get(0)) < tms.requests.indexOf(tms.calls("GetSetting").get(0)));
    }

    @Test
    public void newerServerVersionAsksForUpdate() {
        tms.ok("GetAndroidAppVersionCode", "6");
        Robolectric.buildActivity(FirstActivity.class).setup();

        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertNotNull(title);
        assertEquals("Require Update", title.getText().toString());
        assertTrue(tms.calls("GetSetting").isEmpty());
    }
}
