/*
 * Tests the launcher screen: the launch intent must reach nmm, its buttons must resolve through
 * the manifest to mapb, segnala and back, a GPS fix must fill nmmapp's position fields, and the
 * protection button must start and later stop nmmservice, whose player loops while running and is
 * released on destroy.
 */
package nmm.nettn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NmmTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The position fields are static and other test classes set them, so each test starts with
        // no position.
        nmmapp.Global_Cur_Lat = "";
        nmmapp.Global_Cur_Lon = "";
        nmmapp.Global_Cur_String_Position = "";
    }

    private nmm start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("nmm.nettn.com");
        assertEquals(nmm.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(nmm.class, launch).setup().get();
    }

    private String startedBy(nmm activity, int button) {
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager checks the manifest's filters, which the implicit
        // map and report actions depend on.
        return app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void launcherButtonsOpenTheirScreens() {
        nmm activity = start();
        assertEquals(mapb.class.getName(), startedBy(activity, R.id.btn_map));
        assertEquals(segnala.class.getName(), startedBy(activity, R.id.btn_report));
        assertEquals(back.class.getName(), startedBy(activity, R.id.btn_info));
    }

    @Test
    public void locationFixFillsGlobals() {
        // Granted before start, so onCreate registers for GPS straight away instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(9.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The simulated fix is delivered through the main looper, which must be idled before the
        // globals are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45.5", nmmapp.Global_Cur_Lat);
        assertEquals("9.25", nmmapp.Global_Cur_Lon);
        assertEquals("45.50000, 9.25000", nmmapp.Global_Cur_String_Position);
    }

    @Test
    public void protectionPlaysSoundUntilSwitchedOff() {
        // Without registered media info the shadow player rejects this data source; the info gives
        // a 200 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://nmm.nettn.com/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        nmm activity = start();
        activity.findViewById(R.id.btn_on).performClick();
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(nmmservice.class.getName(), on.getComponent().getClassName());
        // Robolectric only records the started intent, so the test creates the service and sends
        // it a start command itself.
        ServiceController<nmmservice> controller = Robolectric.buildService(nmmservice.class, on).create().startCommand(0, 1);
        nmmservice service = controller.get();
        assertTrue(service.player.isLooping());
        assertTrue(service.player.isPlaying());

        activity.findViewById(R.id.btn_on).performClick();
        assertEquals(nmmservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // END means the player was released when the service was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.player).getState());
    }
}
