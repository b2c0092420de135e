// Stand-in for com.google.mlkit.vision.face.FaceDetection (ML Kit face detection, not served here).
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
