/*
 * Exercises the recent-photos screen: scanning Downloads for photos with faces, refusal without
 * permissions, gallery and camera picks, face cropping, and the no-face and no-server paths. Each
 * test starts the local AppServer through Host.server, which publishes its URL in the
 * passport.server property, before Host.start, and stops it in tearDown. Checks that depend on
 * handed-off work come after Host.settle, which drains the background thread and the main looper.
 * Most tests enter through open, which grants the storage permissions first.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import common.BackgroundExecutor;
import runn.passport.recent.RecentActivity;
import server.AppServer;

@RunWith(PassportRunner.class)
public class RecentTest {
    /**
     * A new server per test; noFaceToastsAndNoServerShowsNoInternet stops it midway to cut the app
     * off from it.
     */
    private AppServer server;

    @Before
    public void setUp() {
        server = Host.server(null);
        Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecentActivity open() {
        // Both storage permissions are granted before the screen is built; without them the screen
        // finishes, as deniedPermissionsCloseTheScreen shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(RecentActivity.class).setup().get();
    }

    private static File face(File file) throws Exception {
        // Cuts a 300 by 300 region that contains the face and doubles it to 600 by 600.
        return Host.facePhoto(file, new Rect(100, 0, 400, 300), 2);
    }

    private static Uri assertConvertStarted(Activity activity) {
        // Consumes the next started activity, checks that it is ConvertActivity and returns the
        // "uri" extra it was given.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("uri");
    }

    @Test
    public void listsOnlyDownloadsWithAFace() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The 200 by 200 cuts scaled by 8 give 1600 by 1600 face photos; the plain 800-pixel
        // square has no face and must be left out.
        Host.facePhoto(new File(downloads, "face.jpg"), new Rect(150, 20, 350, 220), 8);
        Host.facePhoto(new File(downloads, "face2.jpg"), new Rect(150, 20, 350, 220), 8);
        Host.plainPhoto(new File(downloads, "plain.png"), 800);
        // The scan waits until the test watches the list's insert notices.
        CountDownLatch watching = new CountDownLatch(1);
        // This task occupies the background thread, so a scan the screen queues cannot start until
        // watching is released after the observer is registered.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                watching.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        RecentActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recent_list);
        List<String> inserts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Each insert is recorded as its start position and the item count after it, which
                // shows that items are added one at a time.
                inserts.add(positionStart + " of " + list.getAdapter().getItemCount());
            }
        });
        watching.countDown();
        Host.settle();
        // Each photo is in the list when its insert notice names its position.
        assertEquals(Arrays.asList("0 of 1", "1 of 2"), inserts);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both rows must also be laid out as child views.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void deniedPermissionsCloseTheScreen() {
        // No permissions are granted here, unlike in open.
        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("No permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickIsCopiedAndCropped() throws Exception {
        RecentActivity activity = open();
        activity.findViewById(R.id.select_image).performClick();
        // The pick request comes from the for-result queue, and the answer is fed back through
        // receiveResult with the file Uri as data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.fromFile(face(new File(activity.getFilesDir(), "picked.jpg")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Host.settle();
        // The picked file is expected to be copied into the temp folder under a name built from
        // the Uri's hash code.
        assertTrue(new File(activity.getTempDir(), "pick_image" + picked.hashCode()).isFile());
        assertConvertStarted(activity);
    }

    @Test
    public void cameraPhotoIsCropped() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The camera path needs both the camera feature and an activity that handles
        // ACTION_IMAGE_CAPTURE; the next test covers the missing feature.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        RecentActivity activity = open();
        activity.findViewById(R.id.select_camera).performClick();
        Host.settle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the face photo into the first file listed in the external Pictures
        // folder, then returns RESULT_OK with no data intent.
        assertEquals("runn.passport", output.getAuthority());
        File[] taken = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        face(taken[0]);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Host.settle();
        assertConvertStarted(activity);
    }

    @Test
    public void cameraWithoutTheFeatureFallsBackToTheGallery() {
        RecentActivity activity = open();
        activity.findViewById(R.id.select_camera).performClick();
        assertEquals("No camera", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void faceCropGives700SquareInCache() throws Exception {
        RecentActivity activity = open();
        // processPhoto is called directly, skipping the pick; the 600 by 600 face cut must come
        // back as a 700 by 700 crop under face_crops.
        activity.processPhoto(Uri.fromFile(face(new File(activity.getCacheDir(), "face.jpg"))));
        Host.settle();
        Uri crop = assertConvertStarted(activity);
        assertTrue(crop.getPath().contains("/face_crops/"));
        Bitmap cropped = BitmapFactory.decodeFile(crop.getPath());
        assertEquals(700, cropped.getWidth());
        assertEquals(700, cropped.getHeight());
    }

    @Test
    public void noFaceToastsAndNoServerShowsNoInternet() throws Exception {
        RecentActivity activity = open();
        // A plain 300-pixel square has no face, so the select_human_face toast is expected.
        activity.processPhoto(Uri.fromFile(Host.plainPhoto(new File(activity.getCacheDir(), "plain.jpg"), 300)));
        Host.settle();
        assertEquals(activity.getString(R.string.select_human_face), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the face photo is expected to end in the no_internet_title
        // dialog.
        server.stop();
        activity.processPhoto(Uri.fromFile(face(new File(activity.getCacheDir(), "face.jpg"))));
        Host.settle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.no_internet_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
