/*
 * Lets the user send a presence report for the current position and tries to post it to their
 * Facebook feed. onCreate wires the controls, sizes the form panel for the screen and starts
 * Facebook authorization. The send button turns the chosen type and the swarm toggle into the tipo
 * and qta codes. With a known position and a connection, it shows a wait dialog and runs
 * FacebookToken, CreatePost and the server submission on a worker thread. LocalHandler then closes
 * the dialog and opens the map screen.
 */
package nmm.nettn.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class segnala extends Activity{
	

	/**
	 * Codes for the report query, set on each send: tipo is "0", "1" or "2" from the radio group,
	 * and qta is "10" or "1" from the swarm toggle.
	 */
	String tipo;
	String qta;

	RadioGroup radioGroup;
	Button btn_segnala;
	Button btn_close;
	ToggleButton btn_sciame;
	
	
	
	//FACEBOOK SECTION/////
    Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    //FACEBOOK SECTION/////
	
    
    String id;
    String name;
    String mail;

    //progres wait dialog
    ProgressDialog wait_dialog;

    boolean BannerPronto = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.segnala);
        
        btn_segnala = findViewById(R.id.btn_segnala);
        btn_sciame  = findViewById(R.id.btn_sciame);
        radioGroup = findViewById(R.id.radiogroup);
        
        // A button is checked from the start, so tipo gets a value on the first send.
        radioGroup.check(R.id.rb0);
        
        // An empty id means no profile has been read yet; the send handler then substitutes
        // no_user and no_mail.
        id = "";
        name = "";
        mail = "";
        qta = "";
        tipo = "";
        
        // Display size in pixels, converted to dp below: e.g. 1080x1920 at density 3 gives 360x640
        // dp.
        Display d = getWindowManager().getDefaultDisplay();
        int Cur_Width_pixel = d.getWidth();
        int Cur_Height_pixel = d.getHeight();
        
        //converti i pixel in dp dividendo per la densita
        int Cur_Width = (int) (Cur_Width_pixel / (getResources().getDisplayMetrics().density));
        int Cur_Height = (int) (Cur_Height_pixel / (getResources().getDisplayMetrics().density));

        
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });

        
        
      //se devo centrare set anchor
        RelativeLayout AL = findViewById(R.id.sf_segnala);
        
        RelativeLayout.LayoutParams lpapp;
        lpapp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The panel is 320x480 dp converted to pixels, e.g. 640x960 at density 2; the left margin
        // of 10 is in pixels, not dp.
        lpapp.height=(int) (480*getResources().getDisplayMetrics().density);
        lpapp.width=(int) (320*getResources().getDisplayMetrics().density);
        lpapp.setMargins(10, 0, 0, 0);
        
        // Screens at least 580 dp tall get the panel centered, and shorter ones also get
        // ALIGN_PARENT_TOP. E.g. 640 dp takes the first branch and 533 dp the second.
        if (Cur_Height>=580){
        	lpapp.addRule(RelativeLayout.CENTER_IN_PARENT);
            AL.setLayoutParams(lpapp);
        }else{
        	//devo mettere in alto...
        	lpapp.addRule(RelativeLayout.CENTER_IN_PARENT);
        	lpapp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	AL.setLayoutParams(lpapp);
        }        
        
        
      //segnala!
        btn_segnala.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//check dei radio button scelto
            	
            	int radioButtonChecked = radioGroup.getCheckedRadioButtonId();
        		
        		// Maps the checked button to its type code; any other id leaves tipo unchanged.
        		switch (radioButtonChecked) {
        		case R.id.rb0:
        			tipo = "0";
                    break;
        		case R.id.rb1:
        			 tipo = "1";
                     break;
        		case R.id.rb2:
        			tipo = "2";
        			break;
                }
        		
        		//check se c'e lo sciame
        		if(btn_sciame.isChecked()){
        			qta = "10";
        			
        		}else{
        			qta = "1";
        		}
        		
        		//check se ho il facebook id
        		if(id.equalsIgnoreCase("")){
            		id = "no_user";
            		mail = "no_mail";
        		}
            	
            	//invia dato
        		nmmapp globali = (nmmapp)getApplicationContext();
        		
	    		// A report needs a known position; otherwise the GPS error toast is shown and
	    		// nothing is sent.
	    		if(!nmmapp.Global_Cur_Lat.equalsIgnoreCase("") && !nmmapp.Global_Cur_Lon.equalsIgnoreCase("")){
	    			boolean connected = globali.isDeviceConnected(getBaseContext());
		    		if (connected){
		    			// Indeterminate progress dialog; only LocalHandler dismisses it.
		    			wait_dialog = ProgressDialog.show(segnala.this, "", getString(R.string.Reporting), true);
		    			
    		        	// Network calls run off the UI thread in this order: profile, feed post,
    		        	// then the report. Exceptions the Facebook steps catch are only printed,
    		        	// so the report is still sent, with whatever id and mail the fields hold.
    		        	final Thread thread = new Thread(new Runnable() {
                	          public void run() {
                	              // The query sends the position strings unchanged, the two codes,
                	              // the URI-encoded id and mail, and the app version and platform;
                	              // the answer is not read.
                	              nmmapp globali = (nmmapp)getApplicationContext();
                	              //metodo qui per fb
                	              FacebookToken();
                	              //Try to send the post
                	              CreatePost();

                	              //http://www.mosquito-reports.example/dev/NMM/submit_presence.php?lat=#1&lon=#2&qta=#3&tip=#4&i_f=#5&m_f=#6&ver=#7&platform=#8
                	              globali.sendData("http://www.mosquito-reports.example/dev/NMM/submit_presence.php?lat="
			                                                        		+nmmapp.Global_Cur_Lat
			                                                        		+"&lon="
			                                                        		+nmmapp.Global_Cur_Lon
			                                                        		+"&qta="
			                                                        		+qta
			                                                        		+"&tip="
			                                                        		+tipo
			                                                        		+"&i_f="
			                                                        		+Uri.encode(id)
			                                                        		+"&m_f="
			                                                        		+Uri.encode(mail)
			                                                        		+"&ver="
			                                                        		+nmmapp.Global_ver
			                                                        		+"&platform="
			                                                        		+nmmapp.Global_platform);
	                		              // Sent whether or not the submission got an answer, so
	                		              // the user always moves on to the map.
	                		              LocalHandler.sendEmptyMessage(1);
                	          }
                		 });
	                	 thread.start();

		    		}else{
		    			Toast.makeText(getApplicationContext(),getString(R.string.ERR_conn_title)+"\n"+getString(R.string.ERR_conn_desc), Toast.LENGTH_SHORT).show();
		    		}
        		}else{
	    			Toast.makeText(getApplicationContext(),getString(R.string.ERR_gps_title)+"\n"+getString(R.string.ERR_gps_desc), Toast.LENGTH_SHORT).show();
    			}
            }
        });
        
        

	  //FACEBOOK INIT
        
	    //permessi richiesti
	    String[] permissions = 
	    	{
	    	"offline_access", 
	    	"publish_stream",
	    	"email"
	    	};
	   
	    // Asks for the listed permissions through the forced login dialog; every callback is
	    // empty, so the outcome only shows in later facebook.request calls.
	    facebook.authorize(this, permissions, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
		    @Override
		      public void onComplete(Bundle values) { }
	
		      @Override
		      public void onFacebookError(FacebookError error) {}
	
		      @Override
		      public void onError(DialogError e) {}
	
		      @Override
		      public void onCancel() {}
	    });
	    //FACEBOOK INIT
    }
    
    /**
     * Created as a field on the UI thread, so it may close the dialog and switch screens; message
     * 1 is the only one handled.
     */
    final Handler LocalHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==1){
            	wait_dialog.dismiss();
        		 startActivity(new Intent("nmm.android.nettn.com.MAPB"));
                 finish();
        	}

        }
    };
   
    
    
    
    
    @Override
    protected void onResume() {
      super.onResume();
    }
    
    
	//FACEBOOK SECTION
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Passes the login result back to the Facebook object so it can finish the authorize started
      // in onCreate.
      facebook.authorizeCallback(requestCode, resultCode, data);
    }
	    
    /**
     * Runs on the worker thread and reads the profile's id, name and email in that order. A
     * missing key throws JSONException, which is caught below and leaves the fields already
     * assigned. E.g. a profile without email sets the new id and name, but mail stays no_mail as
     * the send handler left it.
     */
    public void FacebookToken() {
	    // Get the user's profile.
	    try {
	    	
	    	Log.v("parlo", facebook.request("me"));
	    	
	    	JSONObject profile = new JSONObject(facebook.request("me"));
	    	if (profile != null){
	    		id = profile.getString("id");
	    		name = profile.getString("name");
	    		mail = profile.getString("email");

	    	}
	    } catch (MalformedURLException e) {
	    	e.printStackTrace();
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }

    }
	    
    /**
     * Runs on the worker thread after FacebookToken and posts a picture, the app name, a link and
     * a description to the user's feed. The description joins FB_segnala_zanzara and
     * Global_Cur_String_Position. Any exception is only printed, and a null, empty or "false"
     * answer is just logged.
     */
    public void CreatePost() {
	  	 Log.d("Tests", "Testing graph API wall post");
	  	 try {
	  	      String response = facebook.request("me");
	  	      Bundle parameters = new Bundle();
	  	      parameters.putString("picture", "http://www.mosquito-reports.example/dev/NMM/images/IconAPP.png");
	  	      parameters.putString("name", getString(R.string.FB_app_name));
	  	      parameters.putString("link", "http://www.mosquito-reports.example/dev/NMM/");
	  	      parameters.putString("description", getString(R.string.FB_segnala_zanzara)+" "+nmmapp.Global_Cur_String_Position);

	  	      response = facebook.request("me/feed", parameters,
	  	              "POST");
		  	 Log.d("Tests", "got response: " + response);
		  	 if (response == null || response.equals("") ||
		  	        response.equals("false")) {
		  	      Log.v("Error", "Blank response");
		  	 }
	  	 } catch(Exception e) {
	  		 e.printStackTrace();
	  	 }
    }
}
