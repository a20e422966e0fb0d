package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Advances a progress dialog by a fixed step from any thread.
 */
public class ProgressTracker {
  private final ProgressDialog dialog;
  private int step = 1;

  public ProgressTracker(ProgressDialog dialog) {
    this.dialog = dialog;
  }

  public void setStep(int step) {
    this.step = step;
  }

  public void step() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        dialog.incrementProgressBy(step);
      }
    });
  }
}
