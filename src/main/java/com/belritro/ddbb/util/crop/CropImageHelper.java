package com.belritro.ddbb.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.belritro.corelibrary.helper.ImageHelper;
import com.belritro.corelibrary.util.BitmapUtils;
import com.belritro.ddbb.activity.TakePicByCameralActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a picked or shot photo for the crop.
 */
public class CropImageHelper {

    /**
     * Longest side, in pixels, of a photo after it is turned upright.
     */
    private static final int MAX_SIZE = 1280;
    private static final String ALBUM_TEMP_NAME = "album_temp.jpg";

    /**
     * Copies the photo picked in the album into the app's image folder, so that it can be rotated
     * without touching the original. On a failed copy the file is returned anyway, and the crop
     * finds no image in it.
     */
    public static File getFile(Intent data, Activity activity) {
        File file = new File(TakePicByCameralActivity.getImageCheDir(activity) + ALBUM_TEMP_NAME);
        try (OutputStream out = new FileOutputStream(file);
             InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Turns the photo upright by its EXIF rotation and writes it back to the same file as a JPEG
     * (without EXIF, so it is not turned twice). A photo without rotation is left as it is.
     */
    public static void rotateBitmap(File file, Activity activity) {
        try {
            int degree = BitmapUtils.getBitmapDegree(file.getAbsolutePath());
            if (degree != 0) {
                ImageHelper helper = ImageHelper.getInstance(activity);
                Bitmap bitmap = helper.loadImage(file.getAbsolutePath(), MAX_SIZE, MAX_SIZE);
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                helper.writeToFile(rotated, Bitmap.CompressFormat.JPEG, 90, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
