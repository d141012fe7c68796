// Stand-in for ML Kit's face detector options (not served here): the settings FaceCropper
// passes to FaceDetectors.create.
package faces;

public class DetectorSettings {

    final int performanceMode;

    private DetectorSettings(int performanceMode) {
        this.performanceMode = performanceMode;
    }

    public static class Builder {

        private int performanceMode = 1;

        /** 1 is fast, 2 is accurate. */
        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        /** Landmarks are not computed by this stand-in. */
        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public DetectorSettings build() {
            return new DetectorSettings(performanceMode);
        }
    }
}
