package com.mitatix.takephoto;

import java.io.File;

/**
 * Outcome of a TakePhotoManager request.
 */
public interface TakePhotoResult {

    void onFailure(String reason);

    void onResultFile(File file);
}
