/*
 * Checks that exporting several files and choosing to share the list sends all of them in one
 * chooser. The export dialog is shown on a plain activity with two content URIs; pressing its
 * positive button should start a chooser for the given request code. The chooser wraps one
 * ACTION_SEND_MULTIPLE intent that carries both URIs and grants read access to them.
 */
package files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

  /** The list of exported files offers to share them all, in one intent. */
  @Test
  public void severalFilesAreSharedInOneIntent() {
    // A bare activity is enough to host the dialog and record the intents it starts.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayList<Uri> uris = new ArrayList<>();
    uris.add(Uri.parse("content://com.elsania.territorios.fileprovider/files/S12_1.pdf"));
    uris.add(Uri.parse("content://com.elsania.territorios.fileprovider/files/S12_2.pdf"));

    // 450001 is the request code the chooser should be started with; each ExportResult pairs a URI
    // with a number and a name.
    TerritoryActions.showListGroupDialog(FileUtils.ShareAction.Export, activity, R.string.export_share_header_list,
        450001, R.drawable.caption_territories_s12, "Territories", 450000L, Arrays.asList(
            new TerritoryActions.ExportResult(uris.get(0), "1", "North"),
            new TerritoryActions.ExportResult(uris.get(1), "2", "South")));
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button shares the whole list.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(450001, started.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
    // The chooser wraps the real share intent in EXTRA_INTENT.
    Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    // Both URIs arrive in the same order in one EXTRA_STREAM list.
    assertEquals(uris, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    // Without the read grant, the receiving app could not open the content URIs.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }
}
