/*
 * Builds MainActivity against a test server and checks the launch screen. The checks cover the
 * two-column grid, the empty-grid label, one notification, and saved photos shown newest first,
 * with their tap and button targets. They also cover an update dialog when the server gives an
 * update url, and a rating dialog on the fifth open.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import runn.passport.recent.RecentActivity;
import server.AppServer;

@RunWith(PassportRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test, so this field starts null in every test.
     */
    private AppServer server;

    private MainActivity start(String updateUrl) throws Exception {
        // Only the first call in a test starts the server and Host; later calls reuse them and
        // just build another activity.
        if (server == null) {
            server = Host.server(updateUrl);
            Host.start();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherComesUpThroughApp() throws Exception {
        MainActivity activity = start(null);
        assertTrue(activity.getApplication() instanceof App);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With no saved photos the add-photo label shows; the next test hides it by saving two
        // photos.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_photo_label).getVisibility());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted on launch, and with a null update url no dialog
        // appears.
        assertEquals(1, shadowOf(notifications).size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gridShowsSavedPhotosNewestFirst() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "converted");
        File older = Host.facePhoto(new File(dir, "1_0_10_0_.jpg"), new Rect(0, 0, 100, 100), 1);
        File newer = Host.facePhoto(new File(dir, "2_4_10_0_.jpg"), new Rect(0, 0, 100, 100), 1);
        // Explicit times fix the order, so the newer file, at 2000000, must come first.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        MainActivity activity = start(null);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.add_photo_label).getVisibility());

        // The first cell is the newer file, matching the adapter's newest-first sort.
        grid.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(newer, view.getSerializableExtra("uri"));

        activity.findViewById(R.id.fab).performClick();
        assertEquals(RecentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverUpdateUrlAsksForUpdate() throws Exception {
        // A non-null update url makes the dialog appear with this message.
        start("http://127.0.0.1/new.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update please", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void ratingDialogOnEveryFifthOpen() throws Exception {
        for (int open = 1; open <= 5; open++) {
            start(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Opens one to four show no dialog and the fifth shows one; reset clears the latest
            // dialog so each open is judged on its own.
            assertEquals(open == 5, dialog != null && dialog.isShowing());
            ShadowDialog.reset();
        }
    }
}
