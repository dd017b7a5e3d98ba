/*
 * Handles two intent actions for the floating clock and shows no screen of its own. For "move", it
 * reads the "checkmove" preference, closes every SimpleClock window, and one second later stores
 * the flipped flag and shows the default window again. For "settings", it only closes the clock
 * windows. In both cases the activity finishes right away, while any delayed work keeps running on
 * the main thread.
 */
package com.PELVIVEL.FloatingClock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import wei.mark.standout.StandOutWindow;

public class TransparentActivity extends Activity {
	/**
	 * Both handlers are created while the activity is being built on the main thread, so the
	 * runnables posted to them run on that thread.
	 */
	Handler moveHandler = new Handler();
	Handler touchThroughHandler = new Handler();
	public static final String actionMove = "move";
	public static final String actionSettings = "settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// Falls back to the default window when the extra is missing.
			int id = intent.getIntExtra("id", StandOutWindow.DEFAULT_ID);
			Log.d("close", " " + action);
			// toggle between a movable clock and a touch-through clock
			if (actionMove.equals(action)) {
				
				// A missing preference reads as false, so the first "move" request turns moving
				// on.
				Boolean checkmove = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean("checkmove", false);

				Log.e("checkfirstTime", "" + checkmove);

				if (!checkmove) {
					Toast.makeText(getApplicationContext(),
							"Clock can be moved now", Toast.LENGTH_LONG)
							.show();

					StandOutWindow.closeAll(getApplicationContext(),
							SimpleClock.class);
					
					// The flag is written only inside this runnable, one second after the windows
					// close and just before the window is shown again.
					moveHandler.postDelayed(new Runnable() {
						

						@Override
						public void run() {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edit = prefs.edit();

							edit.putBoolean("checkmove", true);
							// commit writes the value synchronously, so it is stored before show
							// on the next line runs.
							edit.commit();
							Log.i ("Valueofenable_clockinnotification", " " + StandOutWindow.checkclockenable);
							StandOutWindow.show(getApplicationContext(),
									SimpleClock.class, StandOutWindow.DEFAULT_ID);
						}

					}, 1000);
				}
				// moving was enabled, switch back to touch-through
				else {
					Toast.makeText(getApplicationContext(),
							"You can touch through the clock now",
							Toast.LENGTH_LONG).show();
					StandOutWindow.closeAll(getApplicationContext(),
							SimpleClock.class);
					touchThroughHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edit = prefs.edit();

							edit.putBoolean("checkmove", false);
							edit.commit();
							StandOutWindow.show(getApplicationContext(),
									SimpleClock.class, StandOutWindow.DEFAULT_ID);

						}

					}, 1000);
				}
				// Runs at once, before either posted runnable, which use the application context
				// rather than this activity.
				finish();
				Log.i("finishcalled", "finish......");
			}
			if (actionSettings.equals(action)) {
				// Nothing here reopens the closed windows.
				StandOutWindow.closeAll(getApplicationContext(),
						SimpleClock.class);
				finish();
				Log.i("Settings", " " + action);

			}
		}
	}
}
