/*
 * Splash screen that shows the ad image and starts a DelayThread in onCreate. It holds a 2000 ms
 * delay, a handler and a launch runnable built with this activity, and records back presses.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

public class LuncheActivity extends Activity {

	int delayMillis=2000;
	private ImageView adImage;
	boolean backPressed=false;
	
	Handler handler=new DelayedLaunchHandler(this); 
	
	Runnable adTimerTask=new LaunchRunnable(this);

     @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luanche);
		adImage=(ImageView)findViewById(R.id.adimg);	
		new DelayThread(this).start();
	}		
	   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	// The key still goes to default handling, so back behaves as usual after the flag
	        	// is set.
	        	backPressed=true;
	        } 
	        return super.onKeyDown(keyCode, event);
	      }

	 
	
}
