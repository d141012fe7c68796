/*
 * Copies a picked image into the activity's temp folder on a background thread, then posts a
 * PickResultRunnable to the UI thread so processPhoto receives the uri, a local file when the copy
 * works.
 */
package runn.passport.recent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import utils.FileUtils;

class PickImageTask implements Runnable {

    final RecentActivity activity;

    final Intent intent;

    Uri pickedUri;

    PickImageTask(RecentActivity activity, Intent intent) {
      this.activity = activity;
      this.intent = intent;
    }

    @Override
    public void run() {
      try {
        // The name carries the source uri's hash, so picking the same uri again reuses one file.
        File pickedFile = new File(activity.getTempDir(), "pick_image" + intent.getData().hashCode());
        FileUtils.copyStream(activity.getContentResolver().openInputStream(intent.getData()), pickedFile);
        pickedUri = Uri.fromFile(pickedFile);
      } catch (Exception e) {
        // Copy failed - fall back to the original uri
        pickedUri = intent.getData();
      }
      activity.runOnUiThread(new PickResultRunnable(this));
    }
  }
