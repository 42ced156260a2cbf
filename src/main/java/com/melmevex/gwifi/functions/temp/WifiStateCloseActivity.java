/*
 * Shows an image and a button, and pressing the button starts the frame animation held in the
 * image's background. The click starts a worker thread that posts an empty Message to
 * animationHandler, so the animation itself is started in handleMessage on the thread that created
 * the handler. The lifecycle overrides only log and pass through to Activity.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melmevex.gwifi.R;

public class WifiStateCloseActivity extends Activity {
	ImageView wifiStateImage;
	Button wifiStateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("", "ConnActivity  onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_state_close);
    	
    	initViews();	
	}
	
	private void initViews(){
		wifiStateImage = (ImageView)findViewById(R.id.wifi_state_iv);
		wifiStateButton = (Button)findViewById(R.id.wifi_state_bt);
		wifiStateButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startAnimation();
			}
		});
	}
	
    private void startAnimation() {
    	new Thread(new Runnable() {

			@Override
			public void run() {	
				Message message = new Message();

	        	animationHandler.sendMessage(message);
			}
			
		}).start();	
	}
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can touch the view.
     */
    private Handler animationHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// The image's background must be an AnimationDrawable, or this cast throws.
    		AnimationDrawable animation = (AnimationDrawable)wifiStateImage.getBackground();
    		animation.start();
    	}
    };
	
    @Override
    protected void onResume() {
    	Log.i("", "ConnActivity  onResume");
    	super.onResume();
    }    
    
    @Override
    protected void onPause() {
    	Log.i("", "ConnActivity  onPause");
    	super.onPause();
    }  
    
    @Override
    protected void onDestroy() {
    	Log.i("", "ConnActivity  onDestroy");
    	super.onDestroy();
    }    
}
