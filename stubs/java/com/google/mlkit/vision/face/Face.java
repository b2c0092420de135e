// Stand-in for com.google.mlkit.vision.face.Face (ML Kit face detection, com.google.mlkit:face-detection,
// which no registry here serves). The app only counts the faces a photo holds; the stand-in detector
// finds none, so no Face is ever made.
package com.google.mlkit.vision.face;

/**
 * No members here, unlike ML Kit's Face (getBoundingBox and more).
 */
public class Face {
}
