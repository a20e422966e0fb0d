package background;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the system restricts the app's background work (the user's battery setting).
 */
public class BackgroundPreference {

	public enum TriState {ISTRUE, ISFALSE, UNKNOWN}

	public TriState check(Context context) {
		if (Build.VERSION.SDK_INT >= 28) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			return manager.isBackgroundRestricted() ? TriState.ISTRUE : TriState.ISFALSE;
		}
		return TriState.UNKNOWN;
	}
}
