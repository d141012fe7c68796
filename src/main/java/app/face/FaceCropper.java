/*
 * Finds the largest face in an image given by a content Uri, crops a square around it and stores
 * the result as a PNG under the app's cache directory. cropFace decodes the image and applies its
 * EXIF rotation. It then passes the image through ImageProcessor, pads it with a white border and
 * runs face detection. Finally it grows a square around the largest face until a probe pixel turns
 * white. cropFaceAsync runs that on BackgroundExecutor and reports through CropCallback. hasFace
 * separately checks whether a downsampled copy holds exactly one face, and memoises the answer in
 * shared preferences.
 */
package app.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import faces.DetectedFace;
import faces.DetectorSettings;
import faces.FaceDetectorClient;
import faces.FaceDetectors;

import images.VisionImage;

import androidx.exifinterface.media.ExifInterface;

import common.BackgroundExecutor;
import common.BillingBaseActivity;
import common.ImageProcessor;

import utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceCropper {


    /**
     * Used only by hasSingleFace; cropFace builds its own settings with a different performance
     * mode.
     */
    DetectorSettings detectorOptions = new DetectorSettings.Builder()
            .setPerformanceMode(1)
            .setLandmarkMode(2)
            .build();

    /**
     * Any failure, including a Uri that cannot be opened, is printed and yields null rather than
     * throwing.
     */
    private Bitmap decodeUri(Context c, Uri uri) {
        InputStream in = null;
        Bitmap result = null;
        try {
            in = c.getContentResolver().openInputStream(uri);
            result = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return result;
    }

    private Bitmap decodeUriScaled(Context c, Uri uri, double factor) {
        InputStream in = null;
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The factor is truncated to int; a sample size of 8 decodes one pixel per 8x8 block,
            // so a 4000x3000 image comes back near 500x375.
            options.inSampleSize = (int) factor;
            in = c.getContentResolver().openInputStream(uri);
            result = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return result;
    }

    /**
     * Failures are printed, not thrown, so this can run in finally blocks without replacing an
     * exception already in flight.
     */
    private void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list must be non-empty or get(0) throws. Because of the >= test, ties keep the earlier
     * face: areas 100, 400, 400 return the second.
     */
    private Rect findLargestFace(List<DetectedFace> faces) {
        Rect largest = faces.get(0).getBounds();
        for (int i = 1; i < faces.size(); i++) {
            if (area(largest) >= area(faces.get(i).getBounds())) {
                continue;
            }
            largest = faces.get(i).getBounds();
        }
        return largest;
    }

    /**
     * Returns TRUE for exactly one face, FALSE for none or several, and null when decoding or
     * detection throws. Tasks.await blocks the thread and throws on the main thread, which here
     * also ends as null.
     */
    private Boolean hasSingleFace(Context c, Uri uri) {
        FaceDetectorClient detector = null;
        try {
            final Bitmap bitmap = decodeUriScaled(c, uri, 8);

            final VisionImage inputImage = VisionImage.fromBitmap(bitmap, 0);
            detector = FaceDetectors.create(detectorOptions);

            Task<List<DetectedFace>> result = detector.detect(inputImage);
            Tasks.await(result);

            boolean isFaceDetected = result.getResult() != null && result.getResult().size() == 1;
            BitmapUtils.recycle(bitmap);
            BitmapUtils.recycle(inputImage.getBitmap());
            return isFaceDetected;
        } catch (Exception ignored) {
        } finally {
            if (detector != null) {
                // The detector is closed on every path, including the swallowed exception.
                detector.close();
            }
        }
        return null;
    }

    private int area(Rect rect) {
        return rect.width() * rect.height();
    }

    /**
     * Builds a new bitmap sized to the rotated bounds, so 90 degrees on 400x300 gives 300x400; the
     * source is left for the caller to recycle.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * An existing file is replaced. A failed write is thrown to the caller.
     */
    public void saveBitmap(Bitmap bmp, File filename) throws IOException {

        FileOutputStream out = null;
        try {
            // These results are not checked; if the file still cannot be opened, the
            // FileOutputStream constructor throws and the exception reaches the caller.
            filename.delete();
            filename.createNewFile();
            out = new FileOutputStream(filename);
            // PNG is lossless, so the quality argument has no effect.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + filename);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks on detection, so it belongs on a worker thread. Returns the cached file when one is
     * valid, and null when ImageProcessor yields nothing or no face is found. Otherwise it returns
     * the written file; errors are rethrown wrapped.
     */
    public Uri cropFace(BillingBaseActivity activity, Uri imageUri) throws Exception {

        File baseOutDir = new File(activity.getCacheDir(), "face_crops");
        baseOutDir.mkdir();

        // The cache name depends only on the Uri path's hash, so Uris with equal paths share one
        // output file.
        String fileName = "findface_" + imageUri.getPath().hashCode() + ".jpg";

        File outFile = new File(baseOutDir, fileName);

        System.out.println("isValidBitmp" + BitmapUtils.isValidBitmap(outFile));
        if (BitmapUtils.isValidBitmap(outFile)) {
            return Uri.fromFile(outFile);
        }

        Bitmap image = null;
        Bitmap orientedImage = null;
        Bitmap newImage = null;
        Bitmap croppedImage = null;
        Bitmap result = null;
        Bitmap bitmap = null;
        Bitmap toShowImage = null;
        FaceDetectorClient detector = null;

        try {

            image = decodeUri(activity, imageUri);
            orientedImage = fixOrientation(activity, image, imageUri);

            // A null result ends the call with null below, and the finally block still recycles
            // the decoded bitmaps.
            croppedImage = new ImageProcessor(activity).process(orientedImage);

            if (croppedImage == null) {
                return null;
            }

            if (croppedImage != null) {

                // A 90px white margin on every side turns a 600x800 crop into 780x980. It gives
                // the growing square room past the crop edge and a white colour to stop on.
                newImage = Bitmap.createBitmap(croppedImage.getWidth() + 180, croppedImage.getHeight() + 180, Bitmap.Config.ARGB_8888);

                Canvas cs = new Canvas(newImage);
                cs.drawColor(Color.WHITE);
                cs.drawBitmap(croppedImage, 90, 90, new Paint());


                DetectorSettings options =
                        new DetectorSettings.Builder()
                                .setPerformanceMode(2)
                                .setLandmarkMode(2)
                                .build();


                // The finally block recycles these again; recycleBitmap skips bitmaps already
                // recycled.
                BitmapUtils.recycle(image);
                BitmapUtils.recycle(orientedImage);
                BitmapUtils.recycle(croppedImage);


                final VisionImage inputImage = VisionImage.fromBitmap(newImage, 0);

                detector = FaceDetectors.create(options);

                if (detector == null) {
                    throw new Exception("detector is null");
                }
                Task<List<DetectedFace>> detection = detector.detect(inputImage);
                // A failed detection makes await throw, which the catch below turns into a wrapped
                // exception after deleting the output file.
                Tasks.await(detection);


                // Zero faces returns null without writing a file.
                if (detection != null && detection.getResult() != null && !detection.getResult().isEmpty()) {
                    Rect largestFace = findLargestFace(detection.getResult());

                    // This is both the growth step and the row that is probed. A face 300px high
                    // gives 10; a face under 30px still gives 1, so the square keeps growing.
                    int marginTop = Math.max(1, largestFace.height() / 30);
                    System.out.println("marginTop " + marginTop);

                    final int minSize = Math.min(largestFace.height(), largestFace.width());
                    int x = 0;
                    // grow the square around the face while its top-centre pixel is not the white border
                    for (int halfSide = minSize / 2; halfSide < largestFace.height() * 2; halfSide += marginTop) {
                        // Example: a 200x300 face centred at (400,500) starts at halfSide 100 with
                        // step 10, giving x=300, y=400, side 200. Growth stops before halfSide
                        // 600.
                        x = largestFace.centerX() - halfSide;
                        final int  y = largestFace.centerY() - halfSide;

                        int side = 2 * halfSide;
                        System.out.println(x + " " + y + " " + side + " " + side);
                        try {
                            // When the square leaves newImage, createBitmap throws, the catch
                            // swallows it and the loop breaks. toShowImage then keeps the last
                            // square that fitted, or null if the first did not.
                            bitmap = Bitmap.createBitmap(newImage, x, y, side, side);
                            int probeColor = bitmap.getPixel(bitmap.getWidth() / 2, marginTop);
                            // A non-white probe keeps this square as the candidate and tries a
                            // larger one. A white probe keeps this square and stops.
                            if (probeColor != Color.WHITE) {
                                BitmapUtils.recycle(toShowImage);
                                toShowImage = bitmap;
                                continue;
                            }
                            BitmapUtils.recycle(toShowImage);
                            toShowImage = bitmap;
                        } catch (Exception ignored) {
                        }
                        break;
                    }

                    // The chosen square, whatever its side, is passed to BitmapUtils.resize with
                    // 700x700.
                    result = BitmapUtils.resize(toShowImage, 700, 700);

                    saveBitmap(result, outFile);

                } else {
                    return null;
                }
                return Uri.fromFile(outFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so a later call's isValidBitmap check cannot reuse it.
            outFile.delete();
            throw new Exception(e);
        } finally {
            // Runs after every return inside the try, including the null returns, and after
            // saveBitmap has written result.
            recycleBitmap(image);
            recycleBitmap(orientedImage);
            recycleBitmap(newImage);
            recycleBitmap(croppedImage);
            recycleBitmap(result);
            recycleBitmap(toShowImage);
            recycleBitmap(bitmap);
            if (detector != null) {
                detector.close();
            }
        }
        return null;
    }

    /**
     * Callbacks run on the executor's thread, not the main thread. onResult(false) means cropFace
     * returned null. onResult(true) means it threw, which also happens if onCropped itself throws.
     */
    public void cropFaceAsync(final BillingBaseActivity activity, Uri imageUri, final CropCallback callback) {

        final Uri uri = imageUri;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Uri imageUri = cropFace(activity, uri);


                    if (imageUri != null) {
                        callback.onCropped(imageUri);
                    } else {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    callback.onResult(true);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Blocks while detecting. Answers are stored under the Uri's full hashCode, unlike cropFace,
     * which hashes only the path. A null detection result returns true without storing anything,
     * so the next call retries.
     */
    public boolean hasFace(Context context, Uri imageUri) {
        boolean hasFace = true;
        SharedPreferences preferences = context.getSharedPreferences("face_cache", Context.MODE_PRIVATE);
        String key = String.valueOf(imageUri.hashCode());

        if (preferences.contains(key)) {
            hasFace = preferences.getBoolean(key, true);
        } else {
            Boolean faceDetected = hasSingleFace(context, imageUri);
            if (faceDetected == null) {
                hasFace = true;
            } else {
                hasFace = faceDetected.booleanValue();
                // commit writes synchronously on this thread.
                preferences.edit().putBoolean(key, faceDetected).commit();
            }
        }
        return hasFace;
    }


    /**
     * Tolerates null and already-recycled bitmaps, so the same bitmap can safely pass through here
     * more than once.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Reads EXIF through a second stream from the same Uri. For 90, 180 or 270 it returns a new
     * rotated bitmap and leaves the input unrecycled. Any failure, such as a null bitmap making
     * rotateBitmap throw, returns the input unchanged.
     */
    public Bitmap fixOrientation(Context context, Bitmap bitmap, Uri imageUri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(imageUri);
            ExifInterface exifReader = new ExifInterface(in);
            int orientationTag = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Mirrored values and a missing tag keep the bitmap as it is.
            switch (orientationTag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180);
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return bitmap;
    }
}
