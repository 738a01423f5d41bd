/*
 * Holds process-wide state and network helpers: nmm writes the latest GPS fix into the position
 * fields, and callers use sendData for blocking GET requests to the report server and
 * isDeviceConnected to check for a network first.
 */
package nmm.nettn.com;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** ========================================================*
  *  nmmapp e l'applicazione: tiene la posizione corrente    *
  *  e fa le richieste http verso il server delle            *
  *  segnalazioni.                                           *
  *  ========================================================*
*/
public class nmmapp extends Application {

	// Stringhe vuote finche non arriva una posizione
	public static String Global_Cur_Lat = "";
	public static String Global_Cur_Lon = "";
	public static String Global_Cur_String_Position = "";
	// Come android:versionName nel manifest
	public static String Global_ver = "1.0";
	public static String Global_platform = "android";

	/**
	 * GET http: restituisce il corpo della risposta, null se la richiesta fallisce.
	 */
	public String sendData(String url) {
		try {
			// Blocks the calling thread until the whole body is read; any IOException, including
			// the one getInputStream throws for an error status, gives null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e("nmmapp", "richiesta fallita: " + url, e);
			return null;
		}
	}

	public boolean isDeviceConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, which counts as not connected.
		return info != null && info.isConnected();
	}
}
