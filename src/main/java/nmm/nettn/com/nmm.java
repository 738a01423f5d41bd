/*
 * Main screen: one button starts or stops nmmservice, three others open the map, report and back
 * screens, and the activity writes each GPS fix into nmmapp's static position fields for the other
 * screens. GPS updates start once fine location is granted, either at once in onCreate or later in
 * onRequestPermissionsResult, and they stop in onDestroy.
 */
package nmm.nettn.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

/** ========================================================*
  *  nmm e la schermata iniziale: accende e spegne la        *
  *  protezione, apre mappa, segnalazione e credits, e       *
  *  tiene aggiornata la posizione in nmmapp.                *
  *  ========================================================*
*/
public class nmm extends Activity implements LocationListener {

	Button btn_on, btn_map, btn_report, btn_info;
	/**
	 * Flipped on each tap after the start or stop call; it begins false in every new instance and
	 * is not read back from the running service.
	 */
	boolean protezione = false;
	LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		btn_on = findViewById(R.id.btn_on);
		btn_on.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent servizio = new Intent(nmm.this, nmmservice.class);
				if (protezione) {
					stopService(servizio);
				} else {
					startService(servizio);
				}
				protezione = !protezione;
			}
		});

		btn_map = findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Implicit action, so the manifest's intent filter picks the screen; NmmTest
				// expects this one to resolve to mapb and the report action to segnala.
				startActivity(new Intent("nmm.android.nettn.com.MAPB"));
			}
		});

		btn_report = findViewById(R.id.btn_report);
		btn_report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent("nmm.android.nettn.com.REPORT"));
			}
		});

		btn_info = findViewById(R.id.btn_info);
		btn_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(nmm.this, back.class));
			}
		});

		//posizione
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Request code 1 is the only one used; when the user answers, onRequestPermissionsResult
		// starts GPS if it was granted.
		if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			AvviaGps();
		} else {
			requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			AvviaGps();
		}
	}

	private void AvviaGps() {
		// Zero minimum time and distance ask for every fix, which is delivered on the looper of
		// this, the main thread.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		nmmapp.Global_Cur_Lat = String.valueOf(location.getLatitude());
		nmmapp.Global_Cur_Lon = String.valueOf(location.getLongitude());
		// Locale.US keeps a decimal point, so 45.5, 9.25 gives "45.50000, 9.25000" even under an
		// Italian default locale, whose decimal comma would clash with the separator.
		nmmapp.Global_Cur_String_Position = String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lm.removeUpdates(this);
	}
}
