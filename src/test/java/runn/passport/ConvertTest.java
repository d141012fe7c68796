/*
 * Opens ConvertActivity on a plain 350-pixel photo with a test server running. It then drives the
 * size list, the brightness and contrast sliders, the grayscale button and the save button. After
 * each step it checks the bitmap on screen, and at the end it checks the saved file and the
 * ViewImageActivity started on it.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

@RunWith(PassportRunner.class)
public class ConvertTest {
    @Before
    public void start() {
        Host.start();
    }

    /**
     * Assumes the image view's drawable is a BitmapDrawable and returns the bitmap the activity
     * shows at that moment.
     */
    private static Bitmap shown(ConvertActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static void slide(ConvertActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // The listener is called directly with fromUser true, as a user's drag would report it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void sizeAdjustmentsAndSave() throws Exception {
        AppServer server = Host.server(null);
        File crop = Host.plainPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"), 350);
        Uri uri = Uri.fromFile(crop);
        ConvertActivity activity = Robolectric.buildActivity(ConvertActivity.class,
                new Intent().putExtra("uri", uri)).setup().get();
        Host.settle();
        assertEquals(350, shown(activity).getHeight());

        AutoCompleteTextView sizes = activity.findViewById(R.id.autoCompleteTextView);
        // Position 4 keeps the width at 350 and sets the height to 350 * 45 / 35 = 450.
        sizes.getOnItemClickListener().onItemClick(null, null, 4, 4);
        assertEquals(350, shown(activity).getWidth());
        assertEquals(350 * 45 / 35, shown(activity).getHeight());

        // The point (175, 225) is the centre of the 350x450 image.
        int plain = shown(activity).getPixel(175, 225);
        slide(activity, R.id.seekbar_brightness, 15);
        slide(activity, R.id.seekbar_contrast, 40);
        int adjusted = shown(activity).getPixel(175, 225);
        assertTrue(Color.blue(adjusted) > Color.blue(plain));

        activity.findViewById(R.id.grayscale).performClick();
        int grey = shown(activity).getPixel(175, 225);
        assertEquals(Color.red(grey), Color.blue(grey));
        // The plain photo's red and blue differ at that point, so the equal grey channels come
        // from the filter.
        assertNotEquals(Color.red(plain), Color.blue(plain));

        slide(activity, R.id.seekbar_brightness, 12);
        activity.findViewById(R.id.save).performClick();
        // The expected name is built from the uri's hash code plus fixed parts, under
        // files/converted, which is where PhotoGridAdapter looks.
        File saved = new File(activity.getFilesDir(), "converted/" + uri.hashCode() + "_4_12_0_.jpg");
        assertTrue(saved.isFile());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved, next.getSerializableExtra("uri"));

        // Another size drops the grayscale copy of the old one, and grayscale turns on again.
        sizes.getOnItemClickListener().onItemClick(null, null, 0, 0);
        slide(activity, R.id.seekbar_brightness, 12);
        // Position 0 brings back the 350-pixel height, and after the slider moves to 12, grayscale
        // applies again, checked at (175, 175).
        assertEquals(350, shown(activity).getHeight());
        activity.findViewById(R.id.grayscale).performClick();
        assertEquals(Color.red(shown(activity).getPixel(175, 175)), Color.blue(shown(activity).getPixel(175, 175)));
        server.stop();
    }
}
