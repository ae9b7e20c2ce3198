package com.belritro.corelibrary.util;

import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) recorded in the image's EXIF orientation.
     * An unreadable file or one without the tag gives 0.
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
