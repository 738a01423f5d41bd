/*
 * Plays the raw sound resource in a loop while the service runs: onCreate builds a looping
 * MediaPlayer, each start request starts playback, and onDestroy stops and releases the player.
 * Binding is not offered, since onBind returns null.
 */
package nmm.nettn.com;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class nmmservice extends Service {
	  private static final String TAG = "MyService";
	  MediaPlayer player;
	  
	  @Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	  
	  @Override
	  public void onCreate() {
	    
	    Log.d(TAG, "Service Create");
	
	    player = MediaPlayer.create(this, R.raw.sound);
	    player.setLooping(true); // Set looping 
	  }
	  
	  @Override
	  public void onDestroy() {
	    
	    Log.d(TAG, "Service Destroy");
	    
	    player.stop();
	    player.release();
	  }
	  
	  @Override
	  public void onStart(Intent intent, int startid) {
	    Log.d(TAG, "Service Start");
	    
	    player.start();
	  }
	  

	}
