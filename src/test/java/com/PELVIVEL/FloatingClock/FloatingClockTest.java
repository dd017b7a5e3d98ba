/*
 * Robolectric tests that run SimpleClock as the platform would. Each service intent the app queues
 * is delivered through one ServiceController per test, and the tests then check the floating
 * views, stored preferences, window flags and position, and the foreground notification. The clock
 * reads its settings from the default SharedPreferences, so a test changes its behaviour by
 * committing preference edits and then advancing the main looper with tick, which gives a pending
 * refresh the chance to run. The shown text depends on the wall clock, so tick records the time
 * before and after each idle, and assertTime accepts the text for either one.
 */
package com.PELVIVEL.FloatingClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.LongFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import wei.mark.standout.StandOutWindow;

@RunWith(RobolectricTestRunner.class)
public class FloatingClockTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Built on the first deliver and reused afterwards, so every later intent reaches the same
	 * service instance and onCreate runs only once per test, as with a running service that gets
	 * another startService.
	 */
	private ServiceController<SimpleClock> clock;
	/**
	 * Wall-clock readings taken just before and just after the last tick; any text the clock drew
	 * during that idle was computed at a time between them.
	 */
	private long before, after;

	/** Hands the next service intent that the app sent to SimpleClock, as the system would. */
	private SimpleClock deliver() {
		// Takes the oldest queued startService intent, so deliver calls must follow the order in
		// which the app queued intents, and one must be queued.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SimpleClock.class.getName(), intent.getComponent().getClassName());
		clock = clock == null ? Robolectric.buildService(SimpleClock.class, intent).create() : clock.withIntent(intent);
		// Runs onStartCommand with zero flags and start id, which is where the StandOutWindow base
		// acts on SHOW, CLOSE and CLOSE_ALL.
		return clock.startCommand(0, 0).get();
	}

	private SimpleClock showClock() {
		StandOutWindow.show(app, SimpleClock.class, StandOutWindow.DEFAULT_ID);
		SimpleClock service = deliver();
		// Runs tasks already due on the main looper without moving the clock forward, so anything
		// the clock posted while being shown has run before the caller asserts.
		tick(0);
		return service;
	}

	private void tick(long ms) {
		before = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		after = System.currentTimeMillis();
	}

	/**
	 * Formats in the default locale, as the expected clock text does in most tests; only the AM/PM
	 * marker in the single-line test is pinned to Locale.UK.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The view shows the text for the time just before or just after the last tick. */
	private void assertTime(TextView view, LongFunction<String> text) {
		String shown = view.getText().toString();
		assertTrue(shown, shown.equals(text.apply(before)) || shown.equals(text.apply(after)));
	}

	/**
	 * The root of relativeLayout is the frame the window manager holds, so its layout params are
	 * the StandOutLayoutParams after withFlags set the touch and focus flags.
	 */
	private static WindowManager.LayoutParams windowParams() {
		return (WindowManager.LayoutParams) SimpleClock.relativeLayout.getRootView().getLayoutParams();
	}

	/**
	 * Event and down times are zero; with no offset applied, the raw coordinates equal x and y,
	 * and the drag listener computes its deltas from those.
	 */
	private static void touch(int action, float x, float y) {
		SimpleClock.relativeLayout.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void startOpensSettingsAndShowsClockInForeground() {
		// Creating the activity calls StandOutWindow.show, which queues the SHOW intent that
		// deliver consumes below.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(main.findPreference("check_12hours"));
		SimpleClock service = deliver();
		assertTrue(SimpleClock.relativeLayout.isAttachedToWindow());
		// Showing is expected to record Enable_disable as true; the cancel test expects it to be
		// false after closing.
		assertTrue(prefs.getBoolean("Enable_disable", false));
		assertTrue(StandOutWindow.checkclockenable);
		assertNotNull(shadowOf(service).getLastForegroundNotification());
	}

	@Test
	public void clockDrawsEachTimeFormatAndTheDate() {
		// Defaults: twelve-hour time without seconds, the AM/PM view visible and the date hidden.
		showClock();
		assertTime(SimpleClock.tvTime, t -> format("hh:mm", t));
		// The expected marker comes from the 24-hour hour, with the leading space the clock
		// writes; hour 13, for example, gives " PM".
		assertTime(SimpleClock.am_pm, t -> Integer.parseInt(format("H", t)) < 12 ? " AM" : " PM");
		assertEquals(View.VISIBLE, SimpleClock.am_pm.getVisibility());
		assertEquals(View.GONE, SimpleClock.tvDate.getVisibility());

		// check_date false is the value under which the date is expected to show, here in the
		// default M/d/yyyy pattern.
		prefs.edit().putBoolean("seconds", true).putBoolean("check_date", false).commit();
		tick(500);
		assertTime(SimpleClock.tvTime, t -> format("hh:mm:ss", t));
		assertTime(SimpleClock.tvDate, t -> format("M/d/yyyy", t));

		// A custom1_ prefix marks a user pattern: dd mmmm yyyy is expected to render like
		// SimpleDateFormat dd MMMM yyyy, so mmmm stands for the full month name.
		prefs.edit().putBoolean("check_12hours", false).putBoolean("check_am_pm", false)
				.putString("datechanger", "custom1_dd mmmm yyyy").commit();
		tick(500);
		assertTime(SimpleClock.tvTime, t -> format("HH:mm:ss", t));
		assertTime(SimpleClock.tvDate, t -> format("dd MMMM yyyy", t));
		assertEquals(View.GONE, SimpleClock.am_pm.getVisibility());

		prefs.edit().putBoolean("seconds", false).commit();
		tick(500);
		assertTime(SimpleClock.tvTime, t -> format("HH:mm", t));
	}

	@Test
	public void singleLineShowsDateAndTimeInTheTimeView() {
		// Single-line mode puts the date and time in tvTime and hides the other two views; its
		// default text matches KK:mm E, MMM d.
		prefs.edit().putBoolean("datetimesingleline", true).putBoolean("check_date", false).commit();
		showClock();
		assertTime(SimpleClock.tvTime, t -> format("KK:mm E, MMM d", t));
		assertEquals(View.GONE, SimpleClock.tvDate.getVisibility());
		assertEquals(View.GONE, SimpleClock.am_pm.getVisibility());

		// The custom_ pattern is expected to map hhh to h, nn to minutes, tt to the am/pm marker
		// and mmm dd to MMM dd.
		prefs.edit().putString("datetimechanger", "custom_hhh:nn tt, mmm dd").commit();
		tick(500);
		assertTime(SimpleClock.tvTime, t -> format("h:mm", t) + " "
				+ new SimpleDateFormat("a", Locale.UK).format(new Date(t)) + ", " + format("MMM dd", t));
	}

	@Test
	public void coloursAndSizeApplyOnTheNextTickAtTheRefreshRate() {
		// RefreshRate is stored as a string and the colours as ints; the colours are not expected
		// to apply until their State, Date and Background_color switches are on.
		prefs.edit().putString("RefreshRate", "1000").putInt("Color", Color.RED).putInt("Date_color", Color.BLUE)
				.putInt("Background", Color.YELLOW).commit();
		showClock();
		// While the switches are off, the defaults show: white time, a translucent light grey date
		// and a translucent dark grey background.
		assertEquals(Color.WHITE, SimpleClock.tvTime.getCurrentTextColor());
		assertEquals(Color.argb(225, 210, 210, 210), SimpleClock.tvDate.getCurrentTextColor());
		assertEquals(Color.argb(100, 80, 80, 80), ((ColorDrawable) SimpleClock.relativeLayout.getBackground()).getColor());

		prefs.edit().putBoolean("State", true).putBoolean("Date", true).putBoolean("Background_color", true)
				.putInt("TextSize", 30).commit();
		// Settings are picked up only on a refresh. At a 1000 ms rate the next refresh comes 1000
		// ms after the show, so 999 ms later the old colour remains and one more millisecond
		// brings the red.
		tick(999);
		assertEquals(Color.WHITE, SimpleClock.tvTime.getCurrentTextColor());
		tick(1);
		assertEquals(Color.RED, SimpleClock.tvTime.getCurrentTextColor());
		assertEquals(Color.RED, SimpleClock.am_pm.getCurrentTextColor());
		assertEquals(Color.BLUE, SimpleClock.tvDate.getCurrentTextColor());
		assertEquals(Color.YELLOW, ((ColorDrawable) SimpleClock.relativeLayout.getBackground()).getColor());
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// TextSize is read as scaled pixels and converted through the display metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, metrics), SimpleClock.tvTime.getTextSize(), 0.01);
	}

	@Test
	public void settingsScreenStoresWhatTheClockReads() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Inflating the preferences stores their defaults; these four keys come back as Integer
		// because their lists persist through IntListPreference.
		for (String key : new String[] {"Color", "Date_color", "Background", "TextSize"}) {
			assertTrue(key, prefs.getAll().get(key) instanceof Integer);
		}
		assertEquals(Color.BLACK, prefs.getInt("Background", 0));
		((CheckBoxPreference) main.findPreference("State")).setChecked(true);
		((ListPreference) main.findPreference("Color")).setValueIndex(3);
		((ListPreference) main.findPreference("TextSize")).setValueIndex(2);
		((ListPreference) main.findPreference("RefreshRate")).setValueIndex(2);
		// setValueIndex persists the chosen entry's value: Color's fourth value is expected to be
		// red and TextSize's third 20, while RefreshRate is a plain ListPreference and stays a
		// string.
		assertEquals(Color.RED, prefs.getInt("Color", 0));
		assertEquals(20, prefs.getInt("TextSize", 0));
		assertEquals("1000", prefs.getString("RefreshRate", null));
		MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
		// A fresh screen reads the int back as a string through getPersistedString, so the list
		// shows red as selected.
		assertEquals(String.valueOf(Color.RED), ((ListPreference) reopened.findPreference("Color")).getValue());
		// Each setupActivity queued a SHOW intent; this drops the first so that deliver handles
		// the second.
		shadowOf(app).getNextStartedService();

		deliver();
		tick(0);
		assertEquals(Color.RED, SimpleClock.tvTime.getCurrentTextColor());
	}

	@Test
	public void notificationOpensSettingsAndItsIconsMoveOrClose() {
		Notification notification = shadowOf(showClock()).getLastForegroundNotification();
		assertEquals(R.layout.customnotification, notification.contentView.getLayoutId());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Inflating the RemoteViews gives real views whose click handlers send the attached
		// pending intents.
		View content = notification.contentView.apply(app, null);
		assertEquals("Floating Clock", ((TextView) content.findViewById(R.id.title)).getText().toString());
		assertEquals("Click to Configure", ((TextView) content.findViewById(R.id.text)).getText().toString());
		content.findViewById(R.id.clockmove).performClick();
		Intent move = shadowOf(app).getNextStartedActivity();
		assertEquals(TransparentActivity.class.getName(), move.getComponent().getClassName());
		assertEquals("move", move.getAction());
		content.findViewById(R.id.imagenotiright).performClick();
		assertEquals("settings", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void moveTogglesBetweenMovableAndTouchThrough() {
		showClock();
		// checkmove is unset, so withFlags leaves touches passing through the window.
		assertNotEquals(0, windowParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// The move action is expected to show a toast and close the window at once, then within a
		// second set checkmove and ask for the window to be shown again.
		Robolectric.buildActivity(TransparentActivity.class, new Intent("move")).create();
		assertEquals("Clock can be moved now", ShadowToast.getTextOfLatestToast());
		deliver();
		assertFalse(SimpleClock.relativeLayout.isAttachedToWindow());
		tick(1000);
		assertTrue(prefs.getBoolean("checkmove", false));
		// The reshow goes through withFlags, which now reads checkmove as true and clears
		// FLAG_NOT_TOUCHABLE.
		deliver();
		assertTrue(SimpleClock.relativeLayout.isAttachedToWindow());
		assertEquals(0, windowParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// A second move reverses the toggle, so checkmove turns false and touches pass through
		// again.
		Robolectric.buildActivity(TransparentActivity.class, new Intent("move")).create();
		deliver();
		tick(1000);
		assertFalse(prefs.getBoolean("checkmove", true));
		deliver();
		assertNotEquals(0, windowParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Test
	public void cancelIconClosesClockAndStopsService() {
		SimpleClock service = showClock();
		// The settings action from the notification is expected to close the clock rather than
		// open the settings screen.
		Robolectric.buildActivity(TransparentActivity.class, new Intent("settings")).create();
		deliver();
		assertFalse(SimpleClock.relativeLayout.isAttachedToWindow());
		assertFalse(prefs.getBoolean("Enable_disable", true));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isForegroundStopped());
		// Clearing the text and then idling for a second shows that no refresh keeps drawing after
		// the close.
		SimpleClock.tvTime.setText("");
		tick(1000);
		assertEquals("", SimpleClock.tvTime.getText().toString());
	}

	@Test
	public void windowOpensAtSavedFractionsAndADragOrRotationPlacesItAgain() {
		// checkmove true lets touches reach the window for the drag below.
		prefs.edit().putFloat("savexposition", .25f).putFloat("saveyposition", .75f).putBoolean("checkmove", true).commit();
		SimpleClock service = showClock();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		int width = metrics.widthPixels, height = metrics.heightPixels;
		// The saved fractions place the window relative to the screen centre: on a 400-pixel-wide
		// screen, 0.25 gives 100 - 200 = -100.
		assertEquals((int) (.25f * width) - width / 2, windowParams().x);
		assertEquals((int) (.75f * height) - height / 2, windowParams().y);

		int x = windowParams().x + 50, y = windowParams().y - 60;
		// ACTION_DOWN only records the start; the move from (100,100) to (150,40) shifts x by +50
		// and y by -60, and the assertions expect it not to reach the upper clamp.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 150, 40);
		touch(MotionEvent.ACTION_UP, 150, 40);
		assertEquals(x, windowParams().x);
		assertEquals(y, windowParams().y);
		float xpos = prefs.getFloat("savexposition", 0), ypos = prefs.getFloat("saveyposition", 0);
		// getParams recomputes the position from the saved fractions; the float round trip and int
		// truncation allow a difference of one pixel.
		assertEquals(x, service.getParams(0, null).x, 1);
		assertEquals(y, service.getParams(0, null).y, 1);

		// Landscape swaps the display dimensions, and onConfigurationChanged is expected to place
		// the window again from the same saved fractions.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration config = app.getResources().getConfiguration();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, config.orientation);
		service.onConfigurationChanged(config);
		metrics = app.getResources().getDisplayMetrics();
		assertEquals((int) (xpos * metrics.widthPixels) - metrics.widthPixels / 2, windowParams().x);
		assertEquals((int) (ypos * metrics.heightPixels - metrics.heightPixels / 2), windowParams().y);
	}

	@Test
	public void bootShowsClockOnlyWhenBootStartupAndEnabled() {
		// Boot is expected to show the clock only if it is also enabled, so bootstartup alone
		// starts nothing.
		prefs.edit().putBoolean("bootstartup", true).putBoolean("Enable_disable", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		tick(0);
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean("Enable_disable", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		tick(0);
		deliver();
		assertTrue(SimpleClock.relativeLayout.isAttachedToWindow());
	}

	@Test
	public void aboutEntryOpensTheAboutPage() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The about preference carries an intent for AboutusWeb; setup takes that activity through
		// to resume.
		AboutusWeb about = Robolectric.buildActivity(AboutusWeb.class, main.findPreference("about").getIntent()).setup().get();
		assertNotNull(about.getActionBar());
		WebView web = about.findViewById(R.id.webaboutus);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		// read returns the first byte, so a positive result means the asset exists and is not
		// empty.
		assertTrue(app.getAssets().open("about.html").read() > 0);
	}
}
