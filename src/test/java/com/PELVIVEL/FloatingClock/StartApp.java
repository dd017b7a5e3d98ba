/*
 * Runs the app as a launcher would. It opens the settings screen, prints the preference titles as
 * an indented tree, starts the clock service from the SHOW intent the screen queued and lets a
 * second pass on the main looper. It then prints the clock text, the window's offset from the
 * screen centre and the notification's title and text.
 */
package com.PELVIVEL.FloatingClock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host as a launcher would and prints what a user would see.
 * Run with `mvn -q test -Dtest=StartApp`; surefire's default pattern leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Settings screen:");
		print(main.getPreferenceScreen(), "  ");

		// getNextStartedService gives the SHOW intent that MainActivity.onCreate queued; create
		// and startCommand then open the window.
		SimpleClock clock = Robolectric.buildService(SimpleClock.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// A second of idling lets the clock draw before its views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("Clock: " + SimpleClock.tvTime.getText() + SimpleClock.am_pm.getText()
				+ (SimpleClock.tvDate.getVisibility() == View.VISIBLE ? "  " + SimpleClock.tvDate.getText() : "  (date hidden)"));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) SimpleClock.relativeLayout.getRootView().getLayoutParams();
		System.out.println("Window: offset from the screen's centre x=" + params.x + " y=" + params.y);

		Notification notification = shadowOf(clock).getLastForegroundNotification();
		View content = notification.contentView.apply(app, null);
		System.out.println("Notification: " + ((TextView) content.findViewById(R.id.title)).getText()
				+ " / " + ((TextView) content.findViewById(R.id.text)).getText());
	}

	/**
	 * Recurses into categories and nested screens, adding two spaces of indent for each level.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			System.out.println(indent + group.getPreference(i).getTitle());
			if (group.getPreference(i) instanceof PreferenceGroup) {
				print((PreferenceGroup) group.getPreference(i), indent + "  ");
			}
		}
	}
}
