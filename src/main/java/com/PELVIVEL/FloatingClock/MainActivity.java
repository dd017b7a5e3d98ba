package com.PELVIVEL.FloatingClock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import wei.mark.standout.StandOutWindow;

/**
 * Launcher and settings screen: shows the floating clock and edits the settings it reads.
 */
public class MainActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Every start of the settings screen also asks the service to show the clock window.
		StandOutWindow.show(this, SimpleClock.class, StandOutWindow.DEFAULT_ID);
	}
}
