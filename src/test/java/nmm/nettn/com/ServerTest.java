/*
 * Gives each test a fresh ReportServer on a free port, routes the app's http requests to it
 * through the proxy properties, and sets the position to 45.0, 9.0.
 */
package nmm.nettn.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import reportserver.ReportServer;

/** Starts the report server stand-in and points the app's http requests at it. */
public abstract class ServerTest {
    ReportServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReportServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        nmmapp.Global_Cur_Lat = "45.0";
        nmmapp.Global_Cur_Lon = "9.0";
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs what worker threads post to the main thread until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 turns of 25 ms, about 10 s; idling the main looper each turn runs what
        // worker threads posted, and the final assert fails the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
