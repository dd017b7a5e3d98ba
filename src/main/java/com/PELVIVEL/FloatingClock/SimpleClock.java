/*
 * Runs a floating clock as a StandOut window service. createAndAttachView inflates the clock
 * layout, keeps its views in static fields and starts a Handler loop that calls updateTextView. On
 * every tick, updateTextView rereads the display settings from the default SharedPreferences and
 * writes the time, the date and the AM/PM marker. The window position is stored as fractions of
 * the screen size and is turned into pixels in getParams and again after each rotation. The
 * Enable_disable flag is set true on start and false on close, and the boot receiver reads it. A
 * custom persistent notification opens MainActivity and sends settings or move actions to
 * TransparentActivity.
 */
package com.PELVIVEL.FloatingClock;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class SimpleClock extends StandOutWindow implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * These view fields are static and are filled only in createAndAttachView. updateTextView
	 * dereferences them, so the refresh loop must not run before that method.
	 */
	public static TextView tvTime;
	public static TextView tvDate;
	public static TextView fullhrs;
	public static TextView am_pm;
	/**
	 * These static strings only hold the pattern or text that updateTextView last built. Nothing
	 * reads them back across ticks.
	 */
	public static String time;
	public static String secondtime;
	public static String date;
	public static String dateformatchange;
	public static String a_p;
	/**
	 * Overwritten on every tick from the check_12hours setting, so this initial value is never
	 * shown.
	 */
	public static Boolean twelvehours = false;
	public static boolean secondshow = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the service, which is
	 * the main thread. That lets the redraw loop touch the views.
	 */
	Handler refreshHandler = new Handler();
	Handler secondaryHandler = new Handler();
	public static RelativeLayout relativeLayout;
	public static boolean singlelinedatetime = false;
	/**
	 * The refresh interval in milliseconds, kept as a string. A stored value that is not a number
	 * makes Integer.parseInt in the loop throw.
	 */
	String RefreshTime;
	private GestureDetector gestureDetector;
	public static boolean novalue = true;
	/**
	 * Starts as the service itself. getPersistentNotification later swaps in the application
	 * context, and getStatusBarHeight reads resources through whichever one is current.
	 */
	private Context context = this;
	/**
	 * called when the service is created
	 */
	@Override
	public void onCreate() {
		Log.e("onCreate", "Service Created");
		super.onCreate();
	}



	/**
	 * Records that the clock is running, so the boot receiver can reopen it after a restart.
	 * commit() writes synchronously before the library handles the start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("onStart", "Service Started");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edits = sharedPreferences.edit();
		edits.putBoolean("Enable_disable", true);
		edits.commit();
		return super.onStartCommand(intent, flags, startId);
	}



	@Override
	public boolean onShow(int id, Window window) {
		Log.e("onShow", "Application Show");
		return super.onShow(id, window);
	}



	/**
	 * Clears the running flag, so a later boot does not reopen the clock. It also empties
	 * refreshHandler, because otherwise the loop would keep writing to views of a closed window.
	 */
	@Override
	public boolean onClose(int id, Window window) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Log.e("onClose", "Window Close");
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("Enable_disable", false);
		edit.commit();
		// Passing null removes every pending callback and message on this handler, including the
		// self-reposting redraw Runnable.
		refreshHandler.removeCallbacksAndMessages(null);

		return super.onClose(id, window);
	}



	@Override
	public boolean onCloseAll() {
		// Asks the system to stop this service before the library closes the windows. onDestroy
		// then removes the redraw loop a second time.
		stopService(new Intent(SimpleClock.this, SimpleClock.class));
		Log.e("onCloseAll", "Window Close");
		return super.onCloseAll();
	}
	@Override
	public String getAppName() {
		return "Floating Clock";
	}

	/**
	 * The icon for the App
	 */
	@Override
	public int getAppIcon() {
		return R.drawable.wall_clock;
	}

	/**
	 * When the window first open, create window
	 */
	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SimpleClock.this);
		Boolean aftercreatenotification = sharedPreferences.getBoolean("check_notification", false);
		Log.d("after2UI"," "+ aftercreatenotification);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// create a new layout from activity_main.xml
		View layout = inflater.inflate(R.layout.activity_main, frame, true);

		// initalize the views first

		tvTime = layout.findViewById(R.id.tvTime);
		tvDate = layout.findViewById(R.id.tvDate);
		am_pm = layout.findViewById(R.id.am_pm);
		relativeLayout=layout.findViewById(R.id.relativelayout);
		// The detector gets this service as its listener. Each callback below returns false or
		// does nothing, so it handles no gesture itself.
		gestureDetector = new GestureDetector(getBaseContext(),this);
		relativeLayout.setOnTouchListener(this);					

		// Only a first read. The loop below reads the setting again before scheduling each tick.
		RefreshTime = sharedPreferences.getString("RefreshRate", "500");

		// Redraw loop. It reads the rate again on each tick so a new setting applies without a
		// restart. The next tick is queued before drawing, so a throw in updateTextView still
		// leaves a tick pending. onClose and onDestroy remove the callback.
		refreshHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

				RefreshTime = sharedPreferences.getString("RefreshRate", "500");
				// With the default "500", the clock redraws twice a second, so a seconds display
				// is at most about half a second behind.
				refreshHandler.postDelayed(this,Integer.parseInt(RefreshTime));
				updateTextView();
			}
		});
	}


	/**
	 * Position the window from the saved relative coordinates
	 */
	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both coordinates are fractions of the screen size, and 0.5 is the default for each. The
		// values are stored elsewhere and only read here.
		float xpos = sharedPreferences.getFloat("savexposition", .5f);
		final float ypos = sharedPreferences.getFloat("saveyposition", .5f);
		Log.e("GetXPositioninSimpleClock", " "  + xpos);
		Log.e("GetYPositioninSimpleClock", " "  + ypos);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		Log.d("widthinStartupSimpleClock", "" + width);
		Log.d("heightinStartupSimpleClock", "" + height);
		Log.d("valuexmetricsinStartupSimpleClock", " "+ (int) (xpos * width));
		Log.d("valueymetricsinStartupSimpleClock", " "+ (int) (ypos * height));

		// x is xpos*width minus half the width. For a 1080-pixel-wide screen, xpos 0.5 gives
		// 540-540 = 0 and xpos 0.25 gives 270-540 = -270. The y value is worked out the same way
		// from the height.
		return new StandOutLayoutParams(id,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				(int)(xpos * width)-(width/2),(int) (ypos * height)-(height/2), 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Move the window by dragging the view
	 */
	@Override
	public int getFlags(int id) {
		// Keeps the library's default flags and adds two. One lets the whole clock body drag the
		// window. The other keeps the window from taking focus away from the app underneath.
		return super.getFlags(id) 
				| StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}

	/**
	 * The message to display in the notification when it is created
	 */
	@Override
	public String getPersistentNotificationMessage(int id) {
		return "Click to Configure" ;
	}

	/**
	 * Close the window when the notification is clicked
	 */

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		// In the library this intent closes the clock window. getPersistentNotification below sets
		// its own content intent to MainActivity instead.
		return StandOutWindow.getCloseIntent(this, SimpleClock.class, id);
		}

	@Override
	public Notification getPersistentNotification(int id) {
		// Only the default window gets a notification. Any other id falls through to null.
		if (id == DEFAULT_ID) {
			Intent notificationIntent = new Intent(this, MainActivity.class);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(notificationIntent);

			String title = getPersistentNotificationTitle(id);
			String message = getPersistentNotificationMessage(id);
			// Builds the ticker as "title: message", for example "<title>: Click to Configure".
			String tickerText = String.format("%s: %s", title, message);

			notificationIntent.putExtra("title", title);
			notificationIntent.putExtra("text", message);
			notificationIntent.putExtra("tickertext", tickerText);
			// All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay
			// separate because their target class or action differs.
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The context field is replaced here and keeps the application context for later calls
			// such as getStatusBarHeight.
			context = getApplicationContext();
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.customnotification);
			views.setImageViewResource(R.id.imagenotileft, R.drawable.wall_clock);
			views.setImageViewResource(R.id.clockmove, R.drawable.move);
			views.setImageViewResource(R.id.imagenotiright, R.drawable.ic_action_cancel);
			views.setTextViewText(R.id.title, getPersistentNotificationTitle(id));
			views.setTextViewText(R.id.text, getPersistentNotificationMessage(id));

			//settings
			Intent settings = new Intent(this, TransparentActivity.class);
			// TransparentActivity tells the buttons apart by this action string and gets the
			// window id as the "id" extra.
			settings.setAction("settings");
			settings.putExtra("id", DEFAULT_ID);
			// The cancel-icon view on the right of the notification opens the settings action.
			PendingIntent pIntentSettings =  PendingIntent.getActivity(this, 0, settings, PendingIntent.FLAG_UPDATE_CURRENT);
			//notiright
			views.setOnClickPendingIntent(R.id.imagenotiright, pIntentSettings);

			//move
			Intent move = new Intent(this, TransparentActivity.class);
			// A different action from "settings", so this PendingIntent is not merged with the
			// settings one even though both use request code 0.
			move.setAction("move");
			move.putExtra("id", DEFAULT_ID);
			PendingIntent pIntentMove =  PendingIntent.getActivity(this, 0, move, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.clockmove, pIntentMove);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.notificationimage)
			.setTicker(tickerText)
			.setContentIntent(pIntent)
			.setPriority(NotificationCompat.PRIORITY_MIN)
			.setContent(views);

			return builder.build();
		}

		return null;
	}

	/**
	 * Called on every tick. It rereads all display settings, so changes show within one refresh
	 * interval. It then applies colours and text size. Finally it fills either one combined
	 * date-time line or the separate time, date and AM/PM views.
	 */
	private void updateTextView() {

		Calendar calendar = Calendar.getInstance();

		int hours = calendar.get(Calendar.HOUR_OF_DAY);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 

		// The defaults used when nothing is stored are: date pattern "M/d/yyyy", single-line
		// pattern "KK:mm E, MMM d", green time and date, size 15, black background, 12-hour on,
		// seconds off, AM/PM on, and the date hidden.
		dateformatchange=sharedPreferences.getString("datechanger", "M/d/yyyy");

		String datetimeformatchange=sharedPreferences.getString("datetimechanger", "KK:mm E, MMM d");

		int col = sharedPreferences.getInt("Color", Color.GREEN);
		int size = sharedPreferences.getInt("TextSize",15);
		int Datecolor = sharedPreferences.getInt("Date_color", Color.GREEN);
		int Backgroundcolor = sharedPreferences.getInt("Background", Color.BLACK);
		Boolean value12 = sharedPreferences.getBoolean("check_12hours", true); 
		Boolean secondvalue = sharedPreferences.getBoolean("seconds", false);
		Boolean ampm = sharedPreferences.getBoolean("check_am_pm", true);
		Boolean backgroundcolor = sharedPreferences.getBoolean("Background_color", false);
		Boolean datecolor = sharedPreferences.getBoolean("Date", false);
		Boolean colorstate = sharedPreferences.getBoolean("State", false);
		Boolean checkdate = sharedPreferences.getBoolean("check_date", true);
		 singlelinedatetime = sharedPreferences.getBoolean("datetimesingleline", false);

		// Without a chosen background colour, the clock uses a gray at alpha 100 of 255, so the
		// screen behind shows through.
		if(backgroundcolor)
			relativeLayout.setBackgroundColor(Backgroundcolor);
		else
			relativeLayout.setBackgroundColor(Color.argb(100, 80,80,80));

		if (datecolor) { 
			tvDate.setTextColor(Datecolor);

		}

		else{
			// The default date colour is a light gray at alpha 225, just short of opaque.
			tvDate.setTextColor(Color.argb(225,210,210,210));
		} 


		if(colorstate){
			am_pm.setTextColor(col);
			tvTime.setTextColor(col);
		}
		else {
			tvTime.setTextColor(Color.WHITE);
			am_pm.setTextColor(Color.WHITE);
		}

		// TextView.setTextSize(float) takes scaled pixels, so the stored size follows the user's
		// font scale.
		tvTime.setTextSize(size); 
		tvDate.setTextSize(size); 
		am_pm.setTextSize(size); 

		// Single-line mode puts everything in tvTime and hides the other two views.
		if(singlelinedatetime){
			Log.i("datetimeformatchange", datetimeformatchange);
			if(datetimeformatchange.contains("custom_")){
				// A value such as "custom_hh:nn" splits on "_", and index 1 ("hh:nn") becomes the
				// token string. Any text after a second underscore is dropped.
				String strDateTime1[] = datetimeformatchange.split("_");
				Log.i("strDateTime", strDateTime1[1].split(" ").toString());

				String tempDateTime = parseDateTime(strDateTime1[1].trim());

				tvTime.setText(tempDateTime);
			}
			else if(datetimeformatchange.contains("custom1_")){
				// date-only custom formats are not shown in single-line mode
			}
			else{
				// Otherwise the value is a plain SimpleDateFormat pattern. With the default at
				// 14:05, "KK" gives the hour 0 to 11, so the time part reads "02:05", followed by
				// the short weekday and month.
				SimpleDateFormat sdfdefinedate = new SimpleDateFormat(datetimeformatchange);
				String date = sdfdefinedate.format(calendar.getTime());
				tvTime.setText(date);
			}

			am_pm.setVisibility(android.view.View.GONE);
			tvDate.setVisibility(android.view.View.GONE); 
		}
		else{     
			if(secondvalue){
				secondshow = true;
			}
			else {
				secondshow = false;
			}


			// Seconds use the 24-hour "HH:mm:ss" at this point.
			if (secondshow) {
				secondtime = "HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(secondtime);
				String date = sdf.format(calendar.getTime());
				tvTime.setText(date);
			} else { 
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				SimpleClock.date = sdf.format(calendar.getTime());
				tvTime.setText(date);	          
			}





			// The four-way choice below sets the final time text on every tick.
			if (value12) {
				twelvehours = true;
			} else {
				twelvehours = false;
			}



			// At 14:05:09: 12-hour with seconds gives "02:05:09", 12-hour without seconds gives
			// "02:05", and 24-hour without seconds gives "14:05".
			if (twelvehours && secondshow) {
				secondtime = "hh:mm:ss";	
				SimpleDateFormat sdf = new SimpleDateFormat(secondtime);
				String date = sdf.format(calendar.getTime());
				tvTime.setText(date);
			}

			else if (twelvehours && !secondshow) {
				SimpleClock.time = "hh:mm";
				SimpleDateFormat sdf1 = new SimpleDateFormat(time);
				String date1 = sdf1.format(calendar.getTime());
				tvTime.setText(date1);
			}

			else if (!twelvehours && secondshow) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				SimpleClock.date = sdf.format(calendar.getTime());
				tvTime.setText(date);
			}

			else if (!twelvehours && !secondshow) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				SimpleClock.date = sdf1.format(calendar.getTime());
				tvTime.setText(date);
			}


			// A true check_date hides the date. It defaults to true, so the date shows only once
			// the setting is turned off.
			if (checkdate) {
				tvDate.setVisibility(android.view.View.GONE); 
			}
			else {
				tvDate.setVisibility(android.view.View.VISIBLE);

				// "custom1_dd/mm" keeps "dd/mm" and passes it to parseDate, which fills in only
				// date tokens.
				if(dateformatchange.contains("custom1_")){
					String strDateTime1[] = dateformatchange.split("_");
					Log.i("strDateTime", strDateTime1[1].split(" ").toString());

					String tempDateTime = parseDate(strDateTime1[1].trim());

					tvDate.setText(tempDateTime);
				}
				else{
					// The default "M/d/yyyy" gives month, day and a four-digit year, with no
					// leading zeros on month or day.
					SimpleDateFormat sdfdefinedate = new SimpleDateFormat(dateformatchange);
					String datechange = sdfdefinedate.format(calendar.getTime());
					tvDate.setText(datechange);
				}
			}  




			String amPmMarker;
			// The marker comes from HOUR_OF_DAY, so hour 0 gives "AM" and hour 12 gives "PM". The
			// leading space below separates it from the time.
			if(hours < 12) {
				amPmMarker = "AM";
			} else {
				amPmMarker = "PM";
			}

			am_pm.setText(" "+amPmMarker); 

			// Visibility depends only on check_am_pm, so the marker can also show in 24-hour mode.
			if(ampm)
				am_pm.setVisibility(View.VISIBLE); 
			else
				am_pm.setVisibility(View.GONE); 
		}
	}


	// Replaces the custom date and time tokens with the current values
	private String parseDateTime(String strDateTime) {
		// Tokens are replaced longest first, so "mmmm" (month name) and "mmm" (short month) are
		// used up before "mm" (month number). Minutes use "nn" because "mm" means the month here.
		// For example, "hh:nn tt" at 14:05 becomes "02:05" followed by the AM/PM marker.
		Calendar calendar = Calendar.getInstance();

		strDateTime = strDateTime.replace("yyyy", new SimpleDateFormat("yyyy").format(calendar.getTime()));
		strDateTime = strDateTime.replace("mmmm", new SimpleDateFormat("mmmm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("mmm", new SimpleDateFormat("mmm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("mm", new SimpleDateFormat("mm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("dddd", new SimpleDateFormat("EEEE").format(calendar.getTime()));
		strDateTime = strDateTime.replace("dd", new SimpleDateFormat("dd").format(calendar.getTime()));
		strDateTime = strDateTime.replace("nn", new SimpleDateFormat("mm").format(calendar.getTime()));
		strDateTime = strDateTime.replace("ss", new SimpleDateFormat("ss").format(calendar.getTime()));

		// When "hhh" or "HHH" is present, the two-letter forms are skipped so they cannot eat part
		// of the triple. Then "hhh:nn" at 14:05 gives "2:05", and "HHH" gives "14".
		if(!strDateTime.contains("hhh") && !strDateTime.contains("HHH")) {
			strDateTime = strDateTime.replace("hh", new SimpleDateFormat("hh").format(calendar.getTime()));
			strDateTime = strDateTime.replace("HH", new SimpleDateFormat("HH").format(calendar.getTime()));
		}else{
			strDateTime = strDateTime.replace("hhh", new SimpleDateFormat("h").format(calendar.getTime()));
			strDateTime = strDateTime.replace("HHH", new SimpleDateFormat("H").format(calendar.getTime()));
		}

		// "a/p", "a1" and "tt" take the marker in the UK locale. "A/P" and "TT" use the device's
		// default locale.
		strDateTime = strDateTime.replace("a/p", new SimpleDateFormat("a", Locale.UK).format(calendar.getTime()));
		strDateTime = strDateTime.replace("a1", new SimpleDateFormat("a", Locale.UK).format(calendar.getTime()));
		strDateTime = strDateTime.replace("tt", new SimpleDateFormat("a", Locale.UK).format(calendar.getTime()));
		strDateTime = strDateTime.replace("A/P", new SimpleDateFormat("a").format(calendar.getTime()));
		strDateTime = strDateTime.replace("TT", new SimpleDateFormat("a").format(calendar.getTime()));
		strDateTime = strDateTime.replace("EEE", new SimpleDateFormat("EEE").format(calendar.getTime()));

		return strDateTime;
	}

	// Replaces the custom date tokens with the current values
	private String parseDate(String strDateTime) {
		// Same month and day tokens, in the same longest-first order, as parseDateTime, but with
		// no time tokens.
		Calendar calendar = Calendar.getInstance();

		strDateTime = strDateTime.replace("yyyy", new SimpleDateFormat("yyyy").format(calendar.getTime()));
		strDateTime = strDateTime.replace("mmmm", new SimpleDateFormat("mmmm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("mmm", new SimpleDateFormat("mmm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("mm", new SimpleDateFormat("mm".toUpperCase()).format(calendar.getTime()));
		strDateTime = strDateTime.replace("dddd", new SimpleDateFormat("EEEE").format(calendar.getTime()));
		strDateTime = strDateTime.replace("dd", new SimpleDateFormat("dd").format(calendar.getTime()));

		return strDateTime;
	}

	/**
	 * Every gesture callback returns false or does nothing, so the detector never reports a touch
	 * as handled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {

	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {

	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, which is false here, so the touch is not consumed by this
		// listener.
		return gestureDetector.onTouchEvent(event);
	}



	/**
	 * After a rotation the pixel width and height swap, so the saved fractions are turned into
	 * pixels again. For example, xpos 0.25 gives x = -270 at width 1080 but 480-960 = -480 at
	 * width 1920.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SimpleClock.this);
			float xpos = sharedPreferences.getFloat("savexposition", .5f);
			float ypos = sharedPreferences.getFloat("saveyposition", .5f);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			Log.d("widthinLandscape"," " + width);
			Log.d("heightinLandscape", " " + height);
			Log.d("valuexmetricsinLandscape", " "+ (int) (xpos * width));
			Log.d("valueymetricsinLandscape", " "+ (int) (ypos * height));
			// Moves the existing default window instead of recreating it, so the clock keeps its
			// views and refresh loop.
			updateViewLayout(DEFAULT_ID,
					new StandOutLayoutParams(DEFAULT_ID,
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
							(int)(xpos * width)-(width/2),(int) (ypos * height-(height/2)), 
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		} 
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SimpleClock.this);
			float xpos = sharedPreferences.getFloat("savexposition", .5f);
			float ypos = sharedPreferences.getFloat("saveyposition", .5f);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			Log.d("valuexmetricsinPortrait", " "+ width);
			Log.d("valueymetricsinPortrait", " "+ height);
			Log.d("valuexmetricsinPortrait", " " + (int) (xpos * width));
			Log.d("valueymetricsinPortrait", " " + (int) (ypos * height));
			updateViewLayout(DEFAULT_ID,
					new StandOutLayoutParams(DEFAULT_ID,
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
							(int)(xpos * width)-(width/2),(int) (ypos * height)-(height/2), 
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		}
	}
	@Override
	public int getStatusBarHeight() { 
		// Looks up the platform's status_bar_height dimension by name. It returns 0 when the
		// lookup finds no resource id.
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		} 
		return result;
	}
	@Override 
	public void onDestroy() { 

		super.onDestroy(); 
		// Removes the redraw Runnable in case the service is destroyed without onClose having run.
		refreshHandler.removeCallbacksAndMessages(null);
		Log.e("onDestroy", "Service Destroy");
	} 
}
