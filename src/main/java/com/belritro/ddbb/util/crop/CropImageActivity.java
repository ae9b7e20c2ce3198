package com.belritro.ddbb.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belritro.corelibrary.helper.ImageHelper;
import com.belritro.ddbb.R;
import com.belritro.ddbb.activity.TakePicByCameralActivity;

import java.io.File;

/**
 * 裁剪图片。Shows the centre square of the image given as the intent's file Uri; "完成" writes it as
 * a JPEG into the app's image folder and returns RESULT_OK with that file's Uri (Crop.getOutput).
 * An image that cannot be read ends the screen with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIZE = 800;
    private static final int QUALITY = 90;
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Bitmap source = null;
        try {
            source = ImageHelper.getInstance(this).loadImage(getIntent().getData().getPath(), MAX_SIZE, MAX_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        mCropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        File file = new File(TakePicByCameralActivity.getImageCheDir(this) + System.nanoTime() + ".jpg");
        try {
            if (ImageHelper.getInstance(this).writeToFile(mCropped, Bitmap.CompressFormat.JPEG, QUALITY, file)) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
