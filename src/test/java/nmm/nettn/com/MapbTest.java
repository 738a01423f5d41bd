/*
 * Tests the map screen against the report server, with five reports stored before each test: where
 * the camera goes, which region is asked for, which markers are drawn with which title, snippet
 * and icon, that a stale answer is dropped, and the error toast and buttons.
 */
package nmm.nettn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapbTest extends ServerTest {
    mapb activity;

    @Before
    public void storeReports() {
        // Five reports at four places: 45.3, 9.3 gets two, and 47.0, 9.0 lies outside the default
        // region around 45.0, 9.0.
        store("45.1", "9.1", 1, 0);
        store("45.2", "9.2", 10, 1);
        store("45.3", "9.3", 1, 2);
        store("45.3", "9.3", 10, 2);
        store("47.0", "9.0", 1, 0);
    }

    /**
     * sendData runs synchronously on the test thread, so each report is stored before open is
     * called.
     */
    private void store(String lat, String lon, int qta, int tip) {
        ((nmmapp) RuntimeEnvironment.getApplication()).sendData("http://www.mosquito-reports.example/dev/NMM/submit_presence.php?lat="
                + lat + "&lon=" + lon + "&qta=" + qta + "&tip=" + tip + "&i_f=no_user&m_f=no_mail&ver=1.0&platform=android");
    }

    private GoogleMap open() {
        activity = Robolectric.buildActivity(mapb.class, new Intent("nmm.android.nettn.com.MAPB")).setup().get();
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void assertMarker(MarkerOptions marker, int title, String snippet, int icon) {
        assertEquals(activity.getString(title), marker.getTitle());
        assertEquals(snippet, marker.getSnippet());
        assertEquals(icon, marker.getIcon().resourceId);
    }

    @Test
    public void centresOnPositionAndDrawsReportsAround() throws Exception {
        GoogleMap map = open();
        waitFor(() -> !map.getMarkers().isEmpty());

        assertEquals(45.0, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(9.0, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        // The first query covers a 1-degree span around 45.0, 9.0; the server keeps places within
        // 0.5 of the centre, so 45.1, 45.2 and 45.3 qualify and 47.0 does not.
        assertEquals("pos_lat=45.0&pos_lon=9.0&delta_lat=1.0&delta_lon=1.0", server.reads.get(0));
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals(3, markers.size());
        // Type 0 with quantity 1 and type 1 with quantity 10 get their own titles and icons, with
        // the quantity closing the snippet.
        assertMarker(markers.get(0), R.string.SEGNALA_barra_stanca, activity.getString(R.string.MAP_segnalato_zanzara) + " 1", R.drawable.zanzara_scema);
        assertMarker(markers.get(1), R.string.SEGNALA_barra_tigre, activity.getString(R.string.MAP_segnalato_sciame) + " 10", R.drawable.zanzara_tigre);
        // The place 45.3, 9.3 has two type-2 reports, so its row carries type 2, sum 11, counts 0,
        // 0, 2 and latest quantity 10, and the marker shows the zone title with no count.
        assertMarker(markers.get(2), R.string.MAP_assatanata_zone, activity.getString(R.string.SEGNALA_barra_assatanata), R.drawable.zanzara_assatanata);
    }

    @Test
    public void withoutPositionAsksForEverything() throws Exception {
        nmmapp.Global_Cur_Lat = "";
        GoogleMap map = open();
        waitFor(() -> !map.getMarkers().isEmpty());
        // With no latitude the query falls back to 0, 0 and a 1000-degree span, so all four places
        // come back.
        assertEquals("pos_lat=0.0&pos_lon=0.0&delta_lat=1000.0&delta_lon=1000.0", server.reads.get(0));
        assertEquals(4, map.getMarkers().size());
    }

    @Test
    public void cameraMoveAsksForVisibleRegionAndRedraws() throws Exception {
        GoogleMap map = open();
        waitFor(() -> map.getMarkers().size() == 3);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.0, 9.0), 12f));
        waitFor(() -> map.getMarkers().size() == 1);
        // At zoom 12 the 256-pixel projection spans about 0.088 degrees of longitude and 0.06 of
        // latitude around 47.0, so delta_lat begins 0.0 and only the place at 47.0, 9.0 is inside.
        assertTrue(server.reads.get(1).startsWith("pos_lat=47.0&pos_lon=9.0&delta_lat=0.0"));
        assertEquals(47.0, map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void lateAnswerForEarlierViewIsNotDrawn() throws Exception {
        // The first view's answer is held back until the answer for the moved camera is drawn.
        CountDownLatch newerDrawn = new CountDownLatch(1);
        CountDownLatch olderSent = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            boolean older = exchange.getRequestURI().getQuery().startsWith("pos_lat=45.0");
            try {
                if (older) newerDrawn.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Either answer is one row followed by the row count 1, so each would draw a single
            // marker, at 45.1 or at 47.0.
            byte[] body = ((older ? "1_:_45.1_:_9.1" : "1_:_47.0_:_9.0") + "_:_0_:_1_:_1_:_0_:_0_:_1:_:1").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if (older) olderSent.countDown();
        });
        slow.start();
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        try {
            GoogleMap map = open();
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.0, 9.0), 12f));
            waitFor(() -> map.getMarkers().size() == 1);
            newerDrawn.countDown();
            olderSent.await();
            // Gives the worker holding the older answer time to post it before the looper is
            // idled, so a stale redraw would show up as a marker at 45.1.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(47.0, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsConnectionError() throws Exception {
        // With the server stopped the proxy refuses connections, so the map request fails and mapb
        // shows its connection error toast.
        server.stop();
        open();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("COLLEGAMENTO CON IL SERVER NON RIUSCITO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportButtonOpensReportAndCloseFinishes() {
        open();
        activity.findViewById(R.id.btn_segnala).performClick();
        assertEquals("nmm.android.nettn.com.REPORT", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        open();
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
