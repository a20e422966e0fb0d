package files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

  @Test
  public void severalFilesAreSharedInOneIntent() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayList<Uri> uris = new ArrayList<>();
    uris.add(Uri.parse("content://com.elsania.territorios.fileprovider/files/S12_1.pdf"));
    uris.add(Uri.parse("content://com.elsania.territorios.fileprovider/files/S12_2.pdf"));

    FileUtils.shareFiles(activity, uris, 450001);

    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(450001, started.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
    Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals(uris, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }
}
