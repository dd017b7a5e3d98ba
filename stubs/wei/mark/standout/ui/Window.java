// Stand-in for the StandOut floating-window library, written from this app's callers: the frame
// that one floating window's views are attached to.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {
	public Window(Context context) {
		super(context);
	}
}
