/*
 * Thin wrapper over java.io.File: each method delegates straight to File, so callers ask for
 * existence, length and path lookup through one replaceable instance.
 */
package app.image;

import java.io.File;

/**
 * File access that ImageContext goes through: whether a file exists, its length, and the file for
 * a path.
 */
public class FileService {

    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File get(String path) {
        return new File(path);
    }
}
