package app.intent;

import android.content.Context;

/**
 * <p>
 * Public static entry points that delegate to {@link IntentHelperBase}.
 * </p>
 * 
 */
public abstract class IntentHelper extends IntentHelperBase {
	private static final String channelPrefix = CHANNEL_PREFIX;
	private static final String sourceName = SOURCE_NAME;

	/**
	 * Delegates to {@link IntentHelperBase#resolveValue}.
	 */
	public static String resolveFilePath(Context context, String source, String fileName) {
		// Arguments are forwarded unchanged, so null and empty handling is left to resolveValue.
		return IntentHelperBase.resolveValue(context, source, fileName);
	}

	/**
	 * Delegates to {@link IntentHelperBase#removeValue}.
	 */
	public static void remove(Context context, String configKeyName) {
		// Forwarded unchanged to removeValue.
		IntentHelperBase.removeValue(context, configKeyName);
	}

}
