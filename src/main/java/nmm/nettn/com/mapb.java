/*
 * Shows reported presences as markers on a Google map and reloads them whenever the camera moves.
 * onCreate loads the layout, wires the two buttons and asks for the map asynchronously. onMapReady
 * then configures the map, sets the first query area, starts the first load and installs the
 * camera listener. CaricaDatiMappa fetches the area held in the four fields ending in _precedente
 * on a worker thread and posts the answer to LocalHandler, tagged with its request number.
 * LocalHandler hands the newest answer to PopolaMappa to redraw. Those four fields and
 * UltimaRichiesta are the state shared between the UI thread and the workers.
 */
package nmm.nettn.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

@SuppressWarnings("deprecation")
public class mapb extends Activity implements OnMapReadyCallback {


    private final LatLng LOCATION_BURNABY = new LatLng(49.27645,-122.917587);
    private final LatLng LOCATION_SURRREY = new LatLng(49.1875, -122.849);

    /**
     * Camera target of the latest camera change, in float degrees; it is copied into the
     * _precedente fields before each reload.
     */
    float center_lat;
    float center_lon;
    /**
     * Center and span that the worker thread puts in the query; onMapReady sets them for the first
     * load and the camera listener sets them afterwards.
     */
    float center_lat_precedente;
    float center_lon_precedente;
    /**
     * Span of the visible region in degrees, northeast minus southwest; e.g. latitudes 49.20 and
     * 49.30 give about 0.1.
     */
    float delta_lat;
    float delta_lat_precedente;
    float delta_lon;
    float delta_lon_precedente;
    
    private GoogleMap map;
    /**
     * Newest accepted answer. It is only assigned from a what==2 message, which carries a non-null
     * answer, so PopolaMappa never sees null here.
     */
    String RispostaServer;
    // numero dell'ultima richiesta: si disegna solo la sua risposta
    int UltimaRichiesta;


    
    Button btn_report;
    Button btn_close;

    protected boolean isRouteDisplayed() {
    	return false;
    }

    /**
     * Created as an activity field on the UI thread, so handleMessage runs there and may touch the
     * map. A message whose arg1 is not the latest request is an answer for a view no longer shown
     * and is dropped. A 1 shows the connection error, a 2 stores the answer in RispostaServer and
     * redraws from it, and any other value is ignored.
     */
    final Handler LocalHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                if(msg.arg1!=UltimaRichiesta){
                	return;
                }
                if(msg.what==1){
                	//errore
                	Toast.makeText(getApplicationContext(),"COLLEGAMENTO CON IL SERVER NON RIUSCITO", Toast.LENGTH_LONG).show();
                }else if(msg.what==2){
                	//vai avanti
                	RispostaServer = (String)msg.obj;
                	PopolaMappa();

                }
            }
    };


    
    //
    // Lifecycle
    //
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the map fragment and the buttons are looked up, or the
        // lookups find nothing.
        setContentView(R.layout.mapb);
        
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the UI thread and map stays null until then; since the first
        // load starts there, PopolaMappa only runs once map is set.
        mapFragment.getMapAsync(this);

        //pulsante segnala
        btn_report = findViewById(R.id.btn_segnala);
     
        btn_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Opens the report screen by its intent action and finishes this one, removing it
            	// from the back stack.
            	startActivity(new Intent("nmm.android.nettn.com.REPORT"));
            	finish();

            }
        });
        
        //pulsante chiusura
        btn_close = findViewById(R.id.btn_close);
     
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
        
    
    }


	@Override
	public void onMapReady(GoogleMap gmap) {

		// Kept for the camera listener and for PopolaMappa.
		map = gmap;
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // Global_Cur_Lat and Global_Cur_Lon are strings that are empty when no position is known;
        // both must be non-empty, and Float.valueOf throws NumberFormatException if either is not
        // a number.
        if(!nmmapp.Global_Cur_Lat.equalsIgnoreCase("") && !nmmapp.Global_Cur_Lon.equalsIgnoreCase("")){
        	//ho una posizione... centro li
        	map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.valueOf(nmmapp.Global_Cur_Lat),
        	    		 Float.valueOf(nmmapp.Global_Cur_Lon)), 15f));
        	
         	// First query is centered on the known position with a span of 1 on each axis; the
         	// camera listener replaces these values on each later camera change.
         	center_lat_precedente = Float.valueOf(nmmapp.Global_Cur_Lat);
    		center_lon_precedente = Float.valueOf(nmmapp.Global_Cur_Lon);
    		delta_lat_precedente = 1;
    		delta_lon_precedente = 1;
        }else{
        	//carica per zoom grande
        	center_lat_precedente = 0;
        	center_lon_precedente = 0;
        	delta_lat_precedente = 1000;
        	delta_lon_precedente = 1000;
        }

        // carica dati e popola mappa

        CaricaDatiMappa();

        //settaggio listener cambiamento visuale mappa
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

        	@Override
        	public void onCameraChange(CameraPosition position) {
        		// The target is the camera center, narrowed to float like the other fields.
        		center_lat = (float) position.target.latitude;
        		center_lon = (float) position.target.longitude;
        		 
        		VisibleRegion vr = map.getProjection().getVisibleRegion();
        		LatLngBounds bounds = vr.latLngBounds;

        		delta_lat =  (float)bounds.northeast.latitude - (float)bounds.southwest.latitude;
        		delta_lon = (float)bounds.northeast.longitude - (float)bounds.southwest.longitude;

        		// The worker reads only the _precedente fields, so the new view must be copied
        		// there before the reload starts.
        		center_lat_precedente = center_lat;
        		center_lon_precedente = center_lon;
        		delta_lat_precedente = delta_lat;
        		delta_lon_precedente = delta_lon;

        		// Every camera change starts another request; only the latest one's answer is drawn.
        		CaricaDatiMappa();

        	}
        });






	}


    /**
     * Each call takes the next request number and starts a thread that blocks on sendData off the
     * UI thread. The thread reads the _precedente fields when it runs, not when CaricaDatiMappa is
     * called. The answer goes to LocalHandler with what 1 for a null answer or 2 otherwise, and
     * arg1 set to the number. E.g. three quick camera changes give requests 1, 2 and 3; if 3
     * answers before 2, answer 2 no longer matches UltimaRichiesta and is dropped.
     */
    private void CaricaDatiMappa(){
        // Pre-increment: UltimaRichiesta starts at 0, so the first request is 1 and no number is
        // reused.
        final int richiesta = ++UltimaRichiesta;
        final Thread thread = new Thread(new Runnable() {
        	@Override
        	public void run() {

        		// The application object is an nmmapp, which provides sendData.
        		nmmapp globali = (nmmapp)getApplicationContext();
        		Log.d("nmmapp", "Lancio la richiesta http://www.mosquito-reports.example/dev/NMM/read_presences.php?pos_lat="+String.valueOf(center_lat_precedente)
        				+"&pos_lon="+String.valueOf(center_lon_precedente)+"&delta_lat="+String.valueOf(delta_lat_precedente)+"&delta_lon="+String.valueOf(delta_lon_precedente));
        		String risposta = globali.sendData("http://www.mosquito-reports.example/dev/NMM/read_presences.php?pos_lat="+String.valueOf(center_lat_precedente)
        				+"&pos_lon="+String.valueOf(center_lon_precedente)+"&delta_lat="+String.valueOf(delta_lat_precedente)+"&delta_lon="+String.valueOf(delta_lon_precedente));
        		Log.d("nmmapp", "risposta:"+risposta);
        		               //aggiungi item, o errore se il server non risponde
        		LocalHandler.sendMessage(LocalHandler.obtainMessage(risposta == null ? 1 : 2, richiesta, 0, risposta));

        	}
        });
        thread.start();
    }

    /**
     * An empty answer does nothing and keeps the current markers. Otherwise every marker is
     * removed and one marker is added per record, with records separated by ":_:" and fields by
     * "_:_".
     */
    private void PopolaMappa() {

    	if(!RispostaServer.equalsIgnoreCase("")){
    		Log.d("nmmapp", "inizio aggiornamento");
    		String[] righe = RispostaServer.split(":_:");
    		//rimuovi tutti i marker della mappa
    		map.clear();
    		// The final piece of the split is never drawn: e.g. "A:_:B:_:C" splits into three
    		// pieces, and only A and B get markers.
    		for (int i=0;i<(righe.length)-1;i++){
    			// Each record needs at least nine fields: 1 and 2 are latitude and longitude, 3
    			// the type, 4 text for the snippet, 5 to 7 three counts and 8 a quantity. A
    			// shorter record or a non-numeric value throws out of the handler and ends the
    			// redraw.
    			String[] colonne = righe[i].split("_:_");
    			//rif univoco, lat, lon, tipo, quantita,conferma_: giusta,sciocca,sbagliata
    			float f_lat = Float.valueOf(colonne[1]);
    			float f_lon = Float.valueOf(colonne[2]);
    			// In every branch below, type 0 uses zanzara_scema, type 1 uses zanzara_tigre and
    			// any other value uses zanzara_assatanata, with titles or snippets taken from the
    			// matching string resources.
    			LatLng reg_marker = new LatLng(f_lat, f_lon);
    			
    			// Fields 5 to 7 adding up to exactly 1 give a single-report marker. E.g. 0,1,0
    			// sums to 1, while 1,1,0 (2) or 0,0,0 (0) get the zone style below.
    			if(Integer.valueOf(colonne[5]) + Integer.valueOf(colonne[6]) + Integer.valueOf(colonne[7]) ==1){
    				
    				// A quantity above 1, e.g. 10, picks the MAP_segnalato_sciame snippet; 1 or
    				// less picks MAP_segnalato_zanzara.
    				if(Integer.valueOf(colonne[8])>1){
    					//qta 10
        				if(Integer.valueOf(colonne[3])==0){
        					//stanca
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_stanca))
                					.snippet(getString(R.string.MAP_segnalato_sciame)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_scema)));
        				}else if(Integer.valueOf(colonne[3])==1){
        					//tigre
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_tigre))
                					.snippet(getString(R.string.MAP_segnalato_sciame)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_tigre)));
        				}else{
        					//assatanata
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_assatanata))
                					.snippet(getString(R.string.MAP_segnalato_sciame)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_assatanata)));
        				}
        			}else{
        				//qta 1
        				if(Integer.valueOf(colonne[3])==0){
        					//stanca
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_stanca))
                					.snippet(getString(R.string.MAP_segnalato_zanzara)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_scema)));
        				}else if(Integer.valueOf(colonne[3])==1){
        					//tigre
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_tigre))
                					.snippet(getString(R.string.MAP_segnalato_zanzara)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_tigre)));
        				}else{
        					//assatanata
        					map.addMarker(new MarkerOptions().position(reg_marker)
                					.title(getString(R.string.SEGNALA_barra_assatanata))
                					.snippet(getString(R.string.MAP_segnalato_zanzara)+" "+colonne[4])
                					.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_assatanata)));
        				}
        			}
    				
    			}else{
    				
    				//questa segnalata per la zona
    				if(Integer.valueOf(colonne[3])==0){
    					//stanca
    					map.addMarker(new MarkerOptions().position(reg_marker)
                				.title(getString(R.string.MAP_stanca_zone))
                				.snippet(getString(R.string.SEGNALA_barra_stanca))
                				.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_scema)));
        			}else if(Integer.valueOf(colonne[3])==1){
        				//tigre
        				map.addMarker(new MarkerOptions().position(reg_marker)
                				.title(getString(R.string.MAP_tiger_zone))
                				.snippet(getString(R.string.SEGNALA_barra_tigre))
                				.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_tigre)));
        			}else{
        				//assatanata
        				map.addMarker(new MarkerOptions().position(reg_marker)
                				.title(getString(R.string.MAP_assatanata_zone))
                				.snippet(getString(R.string.SEGNALA_barra_assatanata))
                				.icon(BitmapDescriptorFactory.fromResource(R.drawable.zanzara_assatanata)));
        			}
    				
    				
    			}
    			
    			
    			if(Integer.valueOf(colonne[3])==0){
    			}else if(Integer.valueOf(colonne[3])==1){
    			}
    			
    		}

    		Log.d("nmmapp", "fine aggiornamento");
    	}
    	
	}

    
}
