/*
 * Shows one image full-screen from the "url" extra, which OrderDetailActivity's photo taps send;
 * tapping the image closes the screen.
 */
package com.belritro.ddbb.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;

/** 查看图片的activity */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params ;
        // MATCH_PARENT on both axes makes the ImageView, which is the whole content view, fill the
        // window.
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        setContentView(imageView);
        // FIT_CENTER keeps the aspect ratio, unlike the stretched FIT_XY thumbnails on the detail
        // screen.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This overload takes no placeholder or target size, unlike the thumbnail calls.
        ImageLoader.getInstance(this).loadImage(this,imageView,getIntent().getStringExtra("url"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
