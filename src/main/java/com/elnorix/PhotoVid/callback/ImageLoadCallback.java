/*
 * Callback for a loaded image file and integer progress updates.
 */
package com.elnorix.PhotoVid.callback;

import java.io.File;

public interface ImageLoadCallback {
    void onFileReady(File imageFile);

    void onProgress(int progress);
}
