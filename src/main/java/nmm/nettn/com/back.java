/*
 * Shows a credits screen that sizes its main container to a fixed 320x480 dp box and wires four
 * buttons. The close button finishes the activity. The other three open web pages through view
 * intents. The two social buttons choose an Italian or an international page based on the device
 * language.
 */
package nmm.nettn.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Locale;

/** ========================================================*
  *  back è la classe che presenta la schermata dedicata     *
  *  ai credits.                                             *
  *  Non ha listeners particolari per il rendering dati.     *
  *  Gestisce i link agli strumenti di coordinamento social  *
  *  Gestisce il link al sito sviluppatori                   *
  *  ========================================================*
*/


public class back extends Activity {
	public Button btn_dev, btn_facebook, btn_twitter;
	Button btn_close;
	  
	  /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.back);
	        
	        /**
	         * Setta le misure del layout in base al dispositivo
	         */
	        
	        Display display = getWindowManager().getDefaultDisplay();
	        // Converts pixels to dp by dividing by density; for example, 1920 px at density 3.0
	        // gives 640 dp, and the int cast truncates any fraction.
	        int screenWidthDip = (int)(display.getWidth()/getResources().getDisplayMetrics().density);
			// Only the height in dp is used below, to pick how the box is placed.
			int screenHeightDip = (int)(display.getHeight()/getResources().getDisplayMetrics().density);
			
			FrameLayout adLayout = findViewById(R.id.admob);
			RelativeLayout sLayout = findViewById(R.id.bckLayout);
			RelativeLayout.LayoutParams lpapp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Converts 480 dp and 320 dp to pixels for the current density; at density 2.0 this
			// gives 960 by 640 px.
			lpapp.height = (int)(480 * getResources().getDisplayMetrics().density);
			lpapp.width = (int)(320 * getResources().getDisplayMetrics().density);
			// Margins are given in raw pixels, so the 10 px left offset looks smaller on denser
			// screens.
			lpapp.setMargins(10,0,0,0);
			// Screens 580 dp or taller only center the box; shorter ones also add
			// ALIGN_PARENT_TOP.
			if (screenHeightDip >= 580) {
				lpapp.addRule(RelativeLayout.CENTER_IN_PARENT);
				sLayout.setLayoutParams(lpapp); 
			}
			else {
	        lpapp.addRule(RelativeLayout.CENTER_IN_PARENT);
	        lpapp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        sLayout.setLayoutParams(lpapp); 
			}
	        
	        /** 
	         * 	                  			        Assegnazione buttons				                     
	         */
	        
	        btn_dev = findViewById(R.id.dev);
	        btn_facebook = findViewById(R.id.facebook);
	        btn_twitter = findViewById(R.id.twitter);
	        btn_close = findViewById(R.id.btn_close);
	        btn_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Closes this activity, so the user returns to whatever screen started it.
					finish();
				}
			});
	        
	        /** 
	         * 	                  			        Assegnazione link                  
	         */
	        
	        btn_dev.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hands the address to whichever installed app handles ACTION_VIEW for web
					// links.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dev.studio.example/"));
					startActivity(myIntent);	
					
				}
			});
	        
	        btn_facebook.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				
					// getDisplayLanguage names the language in the default locale's own language,
					// so an it_IT locale yields "italiano" and an en_US locale yields "English",
					// which takes the else branch.
					String strLingua = Locale.getDefault().getDisplayLanguage().toString();
					Intent myIntent;
					if(strLingua.trim().equals("italiano")) {
					
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Example-Studio-IT/100000000000"));
					}
					else {
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Example-Studio/200000000000"));
				    }
					startActivity(myIntent);	
					
				}
				
			});
	        
	        btn_twitter.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Uses the same language test as the Facebook button, so both buttons switch
					// together.
					String strLingua = Locale.getDefault().getDisplayLanguage().toString();
					Intent myIntent;
					if(strLingua.trim().equals("italiano")) {
					
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.twitter.com/examplestudio_it"));
					}
					else {
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.twitter.com/examplestudio"));
				    }
					startActivity(myIntent);	
				}
			});
	    
	       }  
	    }
