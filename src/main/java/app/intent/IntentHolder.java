package app.intent;

import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;

/**
 * <p>
 * Carries an {@link Intent}; {@link #getIntent()} hands out a copy of it.
 * </p>
 * 
 */
public class IntentHolder extends GoogleAuthException {
	private final Intent intent;

	public IntentHolder(String configKeyName, Intent intent) {
		super(configKeyName);
		this.intent = intent;
	}

	public Intent getIntent() {
		// A null intent yields null instead of failing in the copy constructor.
		if (intent == null) return null;
		return new Intent(intent);
	}

}
