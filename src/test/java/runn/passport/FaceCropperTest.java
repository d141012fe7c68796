/*
 * Checks FaceCropper on generated photos. hasFace must store an answer only for a file it could
 * read, and later calls must return that stored answer. cropFace must grow its square up to the
 * white border of a photo, also when the face is small.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.face.FaceCropper;
import server.AppServer;

@RunWith(PassportRunner.class)
public class FaceCropperTest {
    /** The detector waits for its task, which the app never does on the main thread. */
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // Each call gets its own single-thread executor, and the 60-second bound turns a stuck
        // detection into a test failure instead of a hang.
        return Executors.newSingleThreadExecutor().submit(work).get(60, TimeUnit.SECONDS);
    }

    @Test
    public void hasFaceStoresKnownAnswersOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        Uri face = Uri.fromFile(Host.facePhoto(new File(dir, "face.jpg"), new Rect(150, 20, 350, 220), 8));
        Uri plain = Uri.fromFile(Host.plainPhoto(new File(dir, "plain.jpg"), 800));
        Uri missing = Uri.fromFile(new File(dir, "missing.jpg"));
        FaceCropper cropper = new FaceCropper();
        assertTrue(offMainThread(() -> cropper.hasFace(context, face)));
        assertFalse(offMainThread(() -> cropper.hasFace(context, plain)));
        // A file that does not exist still answers true.
        assertTrue(offMainThread(() -> cropper.hasFace(context, missing)));

        // plain.jpg now holds a face, yet the answer stays false, the one stored on the earlier
        // call.
        Host.facePhoto(new File(dir, "plain.jpg"), new Rect(150, 20, 350, 220), 8);
        assertFalse(offMainThread(() -> cropper.hasFace(context, plain)));
        // Two answers are stored, for face and plain; the missing file's true was not kept.
        assertEquals(2, context.getSharedPreferences("face_cache", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void squareGrowsUntilItMeetsWhite() throws Exception {
        AppServer server = Host.server(null);
        Host.start();
        // The crops are made against a running MainActivity, with the server and Host started
        // first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = activity.getCacheDir();
        // The rectangles vary the face's place and size: tight is a small box, while whole starts
        // at the origin and spans 548x342.
        Uri tight = Uri.fromFile(Host.facePhoto(new File(dir, "tight.jpg"), new Rect(180, 60, 310, 180), 1));
        Uri whole = Uri.fromFile(Host.facePhoto(new File(dir, "whole.jpg"), new Rect(0, 0, 548, 342), 1));
        Uri small = Uri.fromFile(Host.facePhoto(new File(dir, "small.jpg"), new Rect(150, 20, 350, 220), 0.65f));
        FaceCropper cropper = new FaceCropper();
        Uri tightCrop = offMainThread(() -> cropper.cropFace(activity, tight));
        Uri wholeCrop = offMainThread(() -> cropper.cropFace(activity, whole));
        Uri smallCrop = offMainThread(() -> cropper.cropFace(activity, small));
        // Stopped before the checks, which only read the crops already written to disk.
        server.stop();
        // The tight photo's square ends where its top row meets the white border, not above it.
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(tightCrop.getPath()).getPixel(350, 0));
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(tightCrop.getPath()).getPixel(350, 60));
        // With the face box covering the photo from the origin, the crop's top row at x 350 is not
        // white.
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(wholeCrop.getPath()).getPixel(350, 0));
        // A face under 30 pixels high still gives a crop.
        assertEquals(700, BitmapFactory.decodeFile(smallCrop.getPath()).getWidth());
    }
}
