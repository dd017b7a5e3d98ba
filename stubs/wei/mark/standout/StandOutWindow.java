// Stand-in for the StandOut floating-window library, written from this app's callers (SimpleClock,
// TransparentActivity, BroadcastNotification): a service that shows, moves and closes floating
// windows with Android's WindowManager.
package wei.mark.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	public static final int DEFAULT_ID = 0;
	private static final String ACTION_SHOW = "SHOW";
	private static final String ACTION_CLOSE = "CLOSE";
	private static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
	/** True while a window is open. */
	public static boolean checkclockenable = false;

	private final SparseArray<Window> windows = new SparseArray<Window>();

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
	}

	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).setAction(ACTION_CLOSE).putExtra("id", id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public abstract String getPersistentNotificationMessage(int id);

	public abstract Intent getPersistentNotificationIntent(int id);

	public abstract Notification getPersistentNotification(int id);

	public int getFlags(int id) {
		return 0;
	}

	public String getPersistentNotificationTitle(int id) {
		return getAppName();
	}

	public int getStatusBarHeight() {
		return 0;
	}

	/** Return true to cancel. */
	public boolean onShow(int id, Window window) {
		return false;
	}

	/** Return true to cancel. */
	public boolean onClose(int id, Window window) {
		return false;
	}

	/** Return true to cancel. */
	public boolean onCloseAll() {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int id = intent.getIntExtra("id", DEFAULT_ID);
			if (ACTION_SHOW.equals(intent.getAction())) {
				show(id);
			} else if (ACTION_CLOSE.equals(intent.getAction())) {
				close(id);
			} else if (ACTION_CLOSE_ALL.equals(intent.getAction()) && !onCloseAll()) {
				while (windows.size() > 0) {
					close(windows.keyAt(0));
				}
			}
		}
		return START_NOT_STICKY;
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	private void show(final int id) {
		if (windows.get(id) != null) {
			return;
		}
		final Window window = new Window(this);
		createAndAttachView(id, window);
		if (onShow(id, window)) {
			return;
		}
		window.setOnTouchListener(new View.OnTouchListener() {
			float lastX, lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0) {
					return false;
				}
				StandOutLayoutParams params = (StandOutLayoutParams) window.getLayoutParams();
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					params.x += (int) (event.getRawX() - lastX);
					// Gravity.CENTER: the top edge is at (screen - window) / 2 + y.
					params.y = Math.max(params.y + (int) (event.getRawY() - lastY),
							getStatusBarHeight() - (metrics.heightPixels - window.getHeight()) / 2);
					updateViewLayout(id, params);
					break;
				case MotionEvent.ACTION_UP:
					// The inverse of the saved fractions that place the window (SimpleClock.getParams).
					PreferenceManager.getDefaultSharedPreferences(StandOutWindow.this).edit()
							.putFloat("savexposition", (params.x + metrics.widthPixels / 2) / (float) metrics.widthPixels)
							.putFloat("saveyposition", (params.y + metrics.heightPixels / 2) / (float) metrics.heightPixels)
							.commit();
					break;
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			}
		});
		getWindowManager().addView(window, withFlags(id, getParams(id, window)));
		windows.put(id, window);
		checkclockenable = true;
		Notification notification = getPersistentNotification(id);
		if (notification != null) {
			startForeground(getClass().hashCode(), notification);
		}
	}

	private void close(int id) {
		Window window = windows.get(id);
		if (window == null || onClose(id, window)) {
			return;
		}
		getWindowManager().removeView(window);
		windows.remove(id);
		if (windows.size() == 0) {
			checkclockenable = false;
			stopForeground(true);
			stopSelf();
		}
	}

	public void updateViewLayout(int id, StandOutLayoutParams params) {
		Window window = windows.get(id);
		if (window != null) {
			getWindowManager().updateViewLayout(window, withFlags(id, params));
		}
	}

	/** The window's flags, and the touch mode that "checkmove" sets: touches pass through unless it is true. */
	private StandOutLayoutParams withFlags(int id, StandOutLayoutParams params) {
		if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("checkmove", false)) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		return params;
	}

	/** Window parameters whose x and y are offsets from the centre of the screen. */
	public static class StandOutLayoutParams extends WindowManager.LayoutParams {
		/**
		 * In this stub the id, minWidth and minHeight arguments are ignored, whereas the StandOut
		 * library stores minWidth and minHeight on the params.
		 */
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos, int minWidth, int minHeight) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE, 0,
					PixelFormat.TRANSLUCENT);
			gravity = Gravity.CENTER;
			x = xpos;
			y = ypos;
		}
	}
}
