// Stand-in for ML Kit's face detector (not served here): finds faces with OpenCV's Haar cascade
// (Debian's opencv-460 Java binding) and returns them as a completed Task.
package faces;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import images.VisionImage;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectorClient {

    private static final String CASCADE_FILE =
            "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";

    static {
        // OpenCV's own loader calls System.loadLibrary("opencv_java460"). With org.opencv. kept
        // out of Robolectric's sandbox, the library binds to the loader of the OpenCV classes.
        new org.opencv.osgi.OpenCVNativeLoader().init();
    }

    private final double scaleFactor;
    private CascadeClassifier classifier;

    FaceDetectorClient(DetectorSettings settings) {
        // A finer scale step for the accurate mode, a coarser one for the fast mode.
        scaleFactor = settings.performanceMode == 2 ? 1.1 : 1.2;
    }

    public Task<List<DetectedFace>> detect(VisionImage image) {
        Mat grey = toGrey(image.getBitmap());
        MatOfRect found = new MatOfRect();
        try {
            if (classifier == null) {
                classifier = new CascadeClassifier(CASCADE_FILE);
                if (classifier.empty()) {
                    throw new IllegalStateException("cannot load cascade " + CASCADE_FILE);
                }
            }
            classifier.detectMultiScale(grey, found, scaleFactor, 5, 0, new Size(), new Size());
            List<DetectedFace> faces = new ArrayList<>();
            for (org.opencv.core.Rect r : found.toArray()) {
                faces.add(new DetectedFace(new Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
            }
            return Tasks.forResult(faces);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        } finally {
            grey.release();
            found.release();
        }
    }

    public void close() {
        classifier = null;
    }

    private static Mat toGrey(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luminance[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114 + 500) / 1000);
        }
        Mat grey = new Mat(height, width, CvType.CV_8UC1);
        grey.put(0, 0, luminance);
        return grey;
    }
}
