/*
 * Bitmap helpers. Scaling and the two colour filters return new bitmaps without changing the
 * input, though resize may return the input itself. recycle skips null or already recycled
 * bitmaps. The file helpers encode to JPEG, decode a file, or read only a file's header to check
 * it.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight, keeping the aspect ratio. Returns the same
     * bitmap when it already has that size.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio makes the result fit both limits, and it can be above 1. For example,
        // 4000x3000 into 1000x1000 gives 0.25 and 1000x750, while 100x50 gives 10 and 1000x500.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // At least 1 pixel, since a very thin image could otherwise round to 0.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Brightness multiplies every colour channel (1 leaves it). Contrast 0..100 stretches values
     * around mid-grey (0 leaves it, 100 doubles the distance).
     */
    public static Bitmap adjust(Bitmap bitmap, float brightness, int contrast) {
        float scale = 1f + contrast / 100f;
        float gain = brightness * scale;
        // The offset keeps mid-grey fixed. Contrast 40 gives scale 1.4 and offset -51.2, so with
        // brightness 1 a value of 128 stays 128 while 200 becomes 228.8, and results are clamped
        // to 0..255.
        float offset = 128f * (1f - scale);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                gain, 0, 0, 0, offset,
                0, gain, 0, 0, offset,
                0, 0, gain, 0, offset,
                0, 0, 0, 1, 0});
        return drawFiltered(bitmap, matrix);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return drawFiltered(bitmap, matrix);
    }

    private static Bitmap drawFiltered(Bitmap bitmap, ColorMatrix matrix) {
        // Draws into a new ARGB_8888 bitmap of the same size through the filter; the source bitmap
        // is only read.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static void saveJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, which is turned into an IOException
            // here; the stream is closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("could not encode " + file);
            }
        }
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        // The same 1-pixel floor applies here: a 3-pixel side at factor 0.1 rounds to 0 and
        // becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * True when the file exists and its header decodes to a non-zero size.
     */
    public static boolean isValidBitmap(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated, and outWidth and outHeight are -1
        // when decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
