package com.belritro.ddbb.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Starts the in-app square crop and reads its result. The caller gets request code
 * REQUEST_CROP back with RESULT_OK and the cropped JPEG as a file Uri.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    public static void start(File source, Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(Uri.fromFile(source));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getData();
    }
}
