package app.intent;

import android.content.Intent;

/**
 * Pairs an {@link Intent} with an int code.
 *
 */
public class CodedIntent extends IntentHolder {
    private final int code;

    /**
     * Package-private, so only app.intent code can create one. The code is fixed at construction.
     */
    CodedIntent(int code, String str, Intent intent) {
        super(str, intent);
        this.code = code;
    }

}
