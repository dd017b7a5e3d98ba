/*
 * Reopens the floating clock after the device boots, but only when two stored settings are both
 * true. One is the user's boot-startup choice. The other is Enable_disable, which SimpleClock sets
 * true when its service starts and false when its window closes. So the clock comes back only if
 * it was showing when the device shut down.
 */
package com.PELVIVEL.FloatingClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import wei.mark.standout.StandOutWindow;

public class BroadcastNotification extends BroadcastReceiver{
	public static final String PREFS_NAME = "MyPrefsFile";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("receive completed", "boot completed caught");	
		
		// Other broadcasts this receiver gets only reach the log line above.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Both settings default to false, so a fresh install never opens the clock at boot.
			Boolean enable_disable = sharedPreferences.getBoolean("Enable_disable", false);
			Boolean bootstartupcheck = sharedPreferences.getBoolean("bootstartup", false);
			
			if(bootstartupcheck && enable_disable){
			// DEFAULT_ID is the only window id that gets the custom notification in SimpleClock.
			StandOutWindow.show(context, SimpleClock.class, StandOutWindow.DEFAULT_ID);
			}
			
			Log.e("receive completed", "boot completed caught");
			Log.e("boot completed", "boot completed caught");

		}

	}
}
