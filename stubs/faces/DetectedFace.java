// Stand-in for ML Kit's detected face (not served here): one face found by FaceDetectorClient,
// with its bounds in the image's pixel coordinates.
package faces;

import android.graphics.Rect;

public class DetectedFace {

    private final Rect bounds;

    DetectedFace(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }
}
