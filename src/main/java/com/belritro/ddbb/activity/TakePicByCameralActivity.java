package com.belritro.ddbb.activity;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片缓存目录。No screen is started from here; only the folder helper is used.
 */
public class TakePicByCameralActivity {

    /**
     * The app's external Pictures folder, or Pictures under the files folder when no external
     * storage is mounted. Created if missing; the path ends with a separator, so callers append a
     * file name directly.
     */
    public static String getImageCheDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
