package com.belritro.corelibrary.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes local images at a reduced size and writes bitmaps to files.
 */
public class ImageHelper {
    private static ImageHelper imageHelper;

    private ImageHelper() {
    }

    public static synchronized ImageHelper getInstance(Context context) {
        if (imageHelper == null) {
            imageHelper = new ImageHelper();
        }
        return imageHelper;
    }

    /**
     * Decodes the file at path with the smallest power-of-two inSampleSize that makes it fit
     * width x height, either way round (the longer side against the larger bound). For example a
     * 4000x3000 photo with 480x800 decodes at 1/8, as 500x375. Null when the file is not an image.
     */
    public Bitmap loadImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > Math.max(width, height) || shortSide / sampleSize > Math.min(width, height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Compresses bitmap into file, replacing its content. True when the bitmap was written.
     */
    public boolean writeToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
