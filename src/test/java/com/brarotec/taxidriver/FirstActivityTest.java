package com.brarotec.taxidriver;

import static org.junit.Assert.*;

import org.junit.Test;

public class FirstActivityTest extends TmsTest {
    @Test
    public void versionCheckThenSettingsLoad() {
        tms.ok("GetAndroidAppVersionCode", "5");
        ok("GetSetting", "{'tmsSetting':{'minWalletBalance':1000},'pusherSetting':{'enablePusher':true}}");
        launch(FirstActivity.class);
        waitUntil(() -> app.getTmsSetting() != null);

        assertEquals(1000, app.getTmsSetting().getMinWalletBalance(), 0);
        assertTrue(app.getPusherSetting().isEnablePusher());
        assertTrue(tms.requests.indexOf(tms.calls("GetAndroidAppVersionCode").get(0)) < tms.requests.indexOf(tms.calls("GetSetting").get(0)));
    }

    @Test
    public void newerServerVersionAsksForUpdate() {
        tms.ok("GetAndroidAppVersionCode", "6");
        launch(FirstActivity.class);

        assertEquals("Require Update", text(dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertTrue(tms.calls("GetSetting").isEmpty());
    }
}
