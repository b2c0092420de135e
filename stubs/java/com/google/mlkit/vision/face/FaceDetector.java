// Stand-in for com.google.mlkit.vision.face.FaceDetector (ML Kit face detection, not served here).
// A device-side model: this stand-in finds no faces in any image.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** A completed task with the faces found: none. */
    public Task<List<Face>> process(InputImage image) {
        // Already complete here; ML Kit's task completes later, off the caller's thread.
        return Tasks.forResult((List<Face>) new ArrayList<Face>());
    }

    @Override
    public void close() {
    }
}
