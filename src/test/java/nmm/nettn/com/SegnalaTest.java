/*
 * Tests the report form against the report server: a swarm report is sent with the stored position
 * and default user fields and then opens the map, a missing position or network gives a toast and
 * sends nothing, and opening the form starts a Facebook login for a result.
 */
package nmm.nettn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ToggleButton;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SegnalaTest extends ServerTest {

    private segnala open() {
        return Robolectric.buildActivity(segnala.class, new Intent("nmm.android.nettn.com.REPORT")).setup().get();
    }

    @Test
    public void sendsSwarmReportThenOpensMap() throws Exception {
        segnala activity = open();
        // rb1 with the swarm toggle on is expected to produce type 1 with quantity 10.
        activity.radioGroup.check(R.id.rb1);
        ((ToggleButton) activity.findViewById(R.id.btn_sciame)).setChecked(true);
        activity.findViewById(R.id.btn_segnala).performClick();
        // The send completes asynchronously, so waitFor idles the main looper until the form
        // finishes.
        waitFor(activity::isFinishing);

        assertEquals(1, server.reports.size());
        Map<String, String> report = server.reports.get(0);
        assertEquals("45.0", report.get("lat"));
        assertEquals("9.0", report.get("lon"));
        assertEquals("10", report.get("qta"));
        assertEquals("1", report.get("tip"));
        // No login happened in this test, so the user and mail fields carry their defaults.
        assertEquals("no_user", report.get("i_f"));
        assertEquals("no_mail", report.get("m_f"));
        assertEquals(nmmapp.Global_ver, report.get("ver"));
        assertEquals("android", report.get("platform"));
        assertEquals("nmm.android.nettn.com.MAPB", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refusesWithoutPositionOrConnection() throws Exception {
        segnala activity = open();
        // Cleared after open, so the check happens at the click; an empty latitude is refused
        // before the network is checked.
        nmmapp.Global_Cur_Lat = "";
        activity.findViewById(R.id.btn_segnala).performClick();
        assertEquals(activity.getString(R.string.ERR_gps_title) + "\n" + activity.getString(R.string.ERR_gps_desc),
                ShadowToast.getTextOfLatestToast());

        nmmapp.Global_Cur_Lat = "45.0";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isDeviceConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_segnala).performClick();
        assertEquals(activity.getString(R.string.ERR_conn_title) + "\n" + activity.getString(R.string.ERR_conn_desc),
                ShadowToast.getTextOfLatestToast());

        // Leaves time for any request that might have been sent to reach the server before
        // asserting that none arrived.
        Thread.sleep(200);
        assertTrue(server.reports.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void asksFacebookLoginAndTakesItsResult() {
        segnala activity = open();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        // A cancelled login leaves the session invalid.
        assertFalse(activity.facebook.isSessionValid());
    }
}
