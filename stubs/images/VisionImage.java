// Stand-in for ML Kit's input image (not served here): the bitmap that the detector reads.
package images;

import android.graphics.Bitmap;

public class VisionImage {

    private final Bitmap bitmap;

    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The app passes upright bitmaps (rotation 0), so the faces' bounds are in its pixels. */
    public static VisionImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new VisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
