package com.brarotec.kilometertaxi;

import static com.brarotec.kilometertaxi.CommonHelper.updateCharges;
import static com.brarotec.taxidriver.MeterTest.drive;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brarotec.kilometertaxi.core.*;
import com.brarotec.taxidriver.MainActivity;
import com.brarotec.taxidriver.MeterTest;
import com.brarotec.taxidriver.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FareRulesTest {
    App app;

    @Before
    public void setUp() {
        app = MeterTest.session();
        app.setCurrentGroupId(1);
        app.getCurrentDriver().setAllowLocation(false);
    }

    @Test
    public void slabsByDistanceAndMinutes() {
        assertEquals(300, updateCharges(app, 0, 0, 0));
        assertEquals(300 + 1500, updateCharges(app, 1.5, 0, 0));
        assertEquals(300 + 2000 + 750, updateCharges(app, 3.5, 0, 0));
        assertEquals(300 + 40, updateCharges(app, 0, 0, 40));
        assertEquals(300 + 300 + 120 * 2 + 60, updateCharges(app, 0, 7, 30));
    }

    @Test
    public void priceGroupGroupIdAndAutoAddFilter() {
        app.setCurrentGroupId(2);
        assertEquals(300 + 200 + 2000 + 1200, updateCharges(app, 3.5, 0, 0));
        app.setCurrentGroupGuid(MeterTest.AIRPORT_GROUP);
        assertEquals(3000 + 4550 + 80 * 7 + 40, updateCharges(app, 3.5, 7, 30));
    }

    void startTrip() {
        Robolectric.buildService(JobService.class).create();
        app.setCurrentJob(new Job());
        JobService.startTrip(app);
    }

    @Test
    public void jumpIsIgnored() {
        startTrip();
        drive(0, 1, 6, 7);
        assertEquals(2, app.getCurrentJob().getTotalKm(), 0.01);
    }

    @Test
    public void pausedFixesAreNotCharged() {
        startTrip();
        drive(0, 1);
        JobService.setTripPause(true, app);
        drive(2, 3);
        JobService.setTripPause(false, app);
        drive(4, 5);
        assertEquals(2, app.getCurrentJob().getTotalKm(), 0.01);
    }

    @Test
    public void downtownAndOutOfTownChangeTheFare() {
        MeterTest.running(app, 3.5, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.totalAmountTextView);
        assertEquals("3050", total.getText().toString());
        activity.findViewById(R.id.cardViewOutOfTown).performClick();
        assertEquals("3700", total.getText().toString());
        assertEquals(2, (int) app.getCurrentGroupId());
        activity.findViewById(R.id.cardViewDowntown).performClick();
        assertEquals("3050", total.getText().toString());
    }
}
