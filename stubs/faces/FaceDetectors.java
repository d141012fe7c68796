// Stand-in for ML Kit's face detection entry point (not served here): makes a detector client
// for the given settings.
package faces;

public final class FaceDetectors {

    private FaceDetectors() {
    }

    public static FaceDetectorClient create(DetectorSettings settings) {
        return new FaceDetectorClient(settings);
    }
}
