/*
 * Writes prefixed messages to the Android log under one tag. The constructor joins the extra tags
 * into a prefix and finds the lowest enabled level once. Only debug consults that level, while
 * info, warn and error always write.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

import com.google.android.gms.common.internal.GmsLogger;

/**
 * Implementação customizada de logger que escreve no {@link Log} nativo.
 */
public class TaggedLogger {
	
	private final String prefix;
	private final String tag;
	private final GmsLogger wrapper;
	private final int level;
	
	public TaggedLogger(String tag, String... tags) {
		
		int size = tags.length;
		
		String prefix = "";
		
		// With tags "a" and "b" the prefix becomes "[a,b] "; with no tags it stays empty.
		if (size > 0) {
			StringBuilder sb = new StringBuilder();	    
			sb.append('[');
			for (int i = 0; i < size; i++) {
				String text = tags[i];
				if (sb.length() > 1) sb.append(",");
				sb.append(text);
			}
			sb.append("] ");
			prefix = sb.toString();
		}
		
		this.prefix = prefix;
		this.tag = tag;
		this.wrapper = new GmsLogger(tag);
		
		// initialize log level
		int i = 2;
		// The loop stops at the first priority from VERBOSE (2) to ASSERT (7) that Log.isLoggable
		// accepts for the tag. If none is accepted it ends with i = 8, so isLoggable returns false
		// for every standard level.
		for ( ; i <= 7; i++) {
			if (Log.isLoggable(this.tag, i)) {
				break;
			}
		}
		level = i;
	}
	
	public void debug(String format, Object... args) {
		if (isLoggable(Log.DEBUG))
			Log.d(tag, formatMessage(format, args));
	}
	
	public void error(String format, Object... args) {
		Log.e(tag, formatMessage(format, args));
	}

	protected String formatMessage(String format, Object... args) {
		// Without args the format is used as is, so a literal '%' in it is never parsed; with
		// args, formatting uses Locale.US.
		String message = (args == null || args.length <= 0) ? format : String.format(Locale.US, format, args);
		return prefix.concat(message);
	}

	public void info(String format, Object... args) {
		Log.i(tag, formatMessage(format, args));
	}
	
	public boolean isLoggable(int level) {
		return (this.level <= level);
	}
	
	public void warn(String format, Object... args) {
		Log.w(tag, formatMessage(format, args));
	}

}
