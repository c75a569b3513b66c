package com.pelneno.billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreenActivity extends MainActivity {
	/**
	 * Fixed splash length in milliseconds before the main screen opens.
	 */
	private static int splashDelayMillis = 2000;
	
	@Override
	public void onBackPressed() {
        // do nothing.
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		 /* New Handler to start the main activity and close this splash screen after a delay. */ 
		new Handler().postDelayed(new Runnable(){ 
		@Override 
		public void run() { 
		/* Create an Intent that will start the Main Activity. */ 
		Intent mainIntent = new Intent(SplashScreenActivity.this,BaseMainActivity.class );
		// Clearing the top means the main screen starts without the splash left in the back stack.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		SplashScreenActivity.this .startActivity(mainIntent); 
		SplashScreenActivity .this.finish(); 
		} 
		}, splashDelayMillis );
		
	}
}
