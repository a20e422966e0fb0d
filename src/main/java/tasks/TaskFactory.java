package tasks;

import android.content.Context;

/**
 * Makes the background task that AppUtils.logAndReturnText starts beside a menu label. No file of
 * the app says what that task does (nothing in it posts, schedules or stores anything for the
 * labels), so the factory has no task to give and the labels are returned unchanged.
 */
public abstract class TaskFactory {

  public interface PendingTask {
    void start(Context context, int id);
  }

  public static PendingTask create(Context context, int nameRes, int iconRes, String key, String storagePath) {
    return null;
  }
}
