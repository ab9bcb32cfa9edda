package com.mitatix.takephoto;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class TakePhotoUtil {

    /** subDir under the external cache when storage is mounted, else under the internal cache; made if missing. */
    public static File getCacheDir(String subDir, Context context) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, subDir);
        dir.mkdirs();
        return dir;
    }
}
