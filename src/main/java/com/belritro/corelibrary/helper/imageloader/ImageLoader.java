package com.belritro.corelibrary.helper.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class ImageLoader {

    private static ImageLoader imageLoader;
    private Context mContext;
    private Picasso mPicasso;
    private int mErrorResId;

    private ImageLoader(Context context){
        mContext=context;
        mPicasso=Picasso.with(context);
    }

    public static synchronized ImageLoader getInstance(Context context){
        if (imageLoader==null) {
            imageLoader=new ImageLoader(context.getApplicationContext());
        }
        return imageLoader;
    }

    public void setErrorResId(int placeHolderResId){
        mErrorResId = placeHolderResId;
    }

    public void fetchImage(String filePathOrUrl,Target target){

        RequestCreator requestCreator=getRequestCreator(filePathOrUrl);

        requestCreator.into(target);
    }

    /**
     * 1.若文件路径或URL为空则不加载占位图
     *
     * @param context   上下文
     * @param imageView 需要加载图片的控件
     * @param loadFrom  文件路径或远程URL
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom) {
        loadImage(context, imageView, loadFrom, 0);
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     *
     * @param context           上下文
     * @param imageView         需要加载图片的控件
     * @param loadFrom          文件路径或远程URL
     * @param placeHolderResIdo 占位图片ID
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final int placeHolderResIdo) {
        loadImage(context, imageView, loadFrom, placeHolderResIdo, null);
    }

    /**
     * 1.若文件路径或URL为空则不加载占位图
     * 2.加载结果回调
     *
     * @param context   上下文
     * @param imageView 需要加载图片的控件
     * @param loadFrom  文件路径或远程URL
     * @param callback  加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final Callback callback) {
        loadImage(context, imageView, loadFrom, 0, callback);
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.加载结果回调
     *
     * @param context           上下文
     * @param imageView         需要加载图片的控件
     * @param loadFrom          文件路径或远程URL
     * @param placeHolderResIdo 占位图片ID
     * @param callback          加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final int placeHolderResIdo, final Callback callback) {
        if (loadFrom == null || TextUtils.isEmpty(loadFrom.trim())) {
            Logger.v("===== File path or url is empty, load place holder resource. =====");
            loadImage(imageView, placeHolderResIdo);
        } else {
            Logger.v("===== Load image path : " + loadFrom + " =====");
            loadImage(context, imageView, getRequestCreator(loadFrom), placeHolderResIdo, callback);
        }
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.指定图片大小
     * 3.指定图片的显示方式（是否裁剪）
     *
     * @param context             上下文
     * @param imageView           需要加载图片的控件
     * @param loadFrom            文件路径或远程URL
     * @param placeHolderResIdo   占位图片ID
     * @param imageViewWidthPixel 图片宽度（像素）
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final int placeHolderResIdo, final int imageViewWidthPixel, final int imageViewHeightPixel) {
        loadImage(context, imageView, loadFrom, placeHolderResIdo, imageViewWidthPixel, imageViewHeightPixel, false);
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.指定图片大小
     * 3.指定图片的显示方式（是否裁剪）
     *
     * @param context             上下文
     * @param imageView           需要加载图片的控件
     * @param loadFrom            文件路径或远程URL
     * @param placeHolderResIdo   占位图片ID
     * @param imageViewWidthPixel 图片宽度（像素）
     * @param isNeedCut           图片的显示方式（是否裁剪）
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final int placeHolderResIdo, final int imageViewWidthPixel, final int imageViewHeightPixel, final boolean isNeedCut) {
        loadImage(context, imageView, loadFrom, placeHolderResIdo, imageViewWidthPixel, imageViewHeightPixel, isNeedCut, null);
    }

    /**
     * 1.若文件不存在则不加载占位图
     *
     * @param context   上下文
     * @param imageView 需要加载图片的控件
     * @param file      图片文件
     */
    public void loadImage(final Context context, final ImageView imageView, final File file) {
        loadImage(context, imageView, file, 0);
    }

    /**
     * 1.若文件为空或无法找到则显示占位图
     *
     * @param context           上下文
     * @param imageView         需要加载图片的控件
     * @param file              图片文件
     * @param placeHolderResIdo 占位图片ID
     */
    public void loadImage(final Context context, final ImageView imageView, final File file, final int placeHolderResIdo) {
        loadImage(context, imageView, file, placeHolderResIdo, null);
    }

    /**
     * 1.若文件为空或无法找到则显示占位图
     * 2.加载结果回调
     *
     * @param context           上下文
     * @param imageView         需要加载图片的控件
     * @param file              图片文件
     * @param placeHolderResIdo 占位图片ID
     * @param callback          加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final File file, final int placeHolderResIdo, final Callback callback) {
        if (file == null || !file.exists()) {
            Logger.t("Picasso").v("===== File is null or not exists, load place holder resource. =====");
            loadImage(imageView, placeHolderResIdo);
        } else {
            Logger.t("Picasso").v("===== Load image file path : " + file.getPath() + " =====");
            loadImage(context, imageView, mPicasso.load(file), placeHolderResIdo, callback);
        }
    }

    /**
     * 1.加载资源图片，资源ID无效时不加载
     *
     * @param imageView  需要加载图片的控件
     * @param resourceId 资源ID
     */
    public void loadImage(final ImageView imageView, final int resourceId) {
        loadImage(imageView, resourceId, null);
    }

    /**
     * 1.加载资源图片，资源ID无效时不加载
     * 2.加载结果回调
     *
     * @param imageView  需要加载图片的控件
     * @param resourceId 资源ID
     * @param callback   加载结果回调
     */
    public void loadImage(final ImageView imageView, final int resourceId, final Callback callback) {
        if (resourceId <= 0) {
            Logger.v("===== Resource ID is zero, cannot load resource image. =====");
        } else {
            loadImage(mContext, imageView, mPicasso.load(resourceId), 0, callback);
        }
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.加载结果回调
     *
     * @param context           上下文
     * @param imageView         需要加载图片的控件
     * @param requestCreator    requestCreator
     * @param placeHolderResIdo 占位图片ID
     * @param callback          加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final RequestCreator requestCreator, final int placeHolderResIdo, final Callback callback) {
        if (placeHolderResIdo != 0) {
            requestCreator.placeholder(placeHolderResIdo);
        }
        if (context != null) {
            requestCreator.tag(context);
        }
        requestCreator.into(imageView, callback);
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.指定图片大小
     * 3.指定图片的显示方式（是否裁剪）
     * 4.加载结果回调
     *
     * @param context             上下文
     * @param imageView           需要加载图片的控件
     * @param file                需要加载图片的文件
     * @param placeHolderResIdo   占位图片ID
     * @param imageViewWidthPixel 图片宽度（像素）
     * @param imageViewHeightPixel 图片高度（像素）
     * @param isNeedCut           图片的显示方式（是否裁剪）
     * @param callback            加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final File file, final int placeHolderResIdo, final int imageViewWidthPixel, final int imageViewHeightPixel, final boolean isNeedCut, final Callback callback) {
        RequestCreator requestCreator = mPicasso.load(file);
        loadImage(context, imageView, requestCreator, placeHolderResIdo, imageViewWidthPixel, imageViewHeightPixel, isNeedCut, callback);
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.指定图片大小
     * 3.指定图片的显示方式（是否裁剪）
     * 4.加载结果回调
     *
     * @param context             上下文
     * @param imageView           需要加载图片的控件
     * @param loadFrom            文件路径或远程URL
     * @param placeHolderResIdo   占位图片ID
     * @param imageViewWidthPixel 图片宽度（像素）
     * @param imageViewHeightPixel 图片高度（像素）
     * @param isNeedCut           图片的显示方式（是否裁剪）
     * @param callback            加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final String loadFrom, final int placeHolderResIdo, final int imageViewWidthPixel, final int imageViewHeightPixel, final boolean isNeedCut, final Callback callback) {
        if (loadFrom == null || TextUtils.isEmpty(loadFrom.trim())) {
            Logger.t("Picasso").v("===== File path or url is empty, load place holder resource. =====");
            loadImage(imageView, placeHolderResIdo);
        } else {
            RequestCreator requestCreator = getRequestCreator(loadFrom);
            loadImage(context, imageView, requestCreator, placeHolderResIdo, imageViewWidthPixel, imageViewHeightPixel, isNeedCut, callback);
        }
    }

    /**
     * 1.若文件路径或URL为空或无法获取远程图片则显示指定的占位图
     * 2.指定图片大小
     * 3.指定图片的显示方式（是否裁剪）
     * 4.加载结果回调
     *
     * @param context             上下文
     * @param imageView           需要加载图片的控件
     * @param requestCreator      RequestCreator
     * @param placeHolderResIdo   占位图片ID
     * @param imageViewWidthPixel 图片宽度（像素）
     * @param imageViewHeightPixel 图片高度（像素）
     * @param isNeedCut           图片的显示方式（是否裁剪）
     * @param callback            加载结果回调
     */
    public void loadImage(final Context context, final ImageView imageView, final RequestCreator requestCreator, final int placeHolderResIdo, final int imageViewWidthPixel, final int imageViewHeightPixel, final boolean isNeedCut, final Callback callback) {
        if (placeHolderResIdo != 0) {
            requestCreator.placeholder(placeHolderResIdo);
        }
        if (imageViewWidthPixel != 0 && imageViewHeightPixel != 0) {
            requestCreator.resize(imageViewWidthPixel, imageViewHeightPixel);
        }

        if (isNeedCut) {
            requestCreator.centerCrop(); //截取中间部分
        } else {
            requestCreator.centerInside();
        }

        if (context != null) {
            requestCreator.tag(context);
        }
        if (mErrorResId != 0) {
            requestCreator.error(mErrorResId);
        }
        requestCreator.into(imageView, callback);
    }

    public RequestCreator getRequestCreator(String loadFrom) {
        RequestCreator requestCreator = null;
        File file = new File(loadFrom);
        if (file == null || !file.exists()) {
            requestCreator = mPicasso.load(loadFrom);
        } else {
            Uri uri = Uri.fromFile(file);
            requestCreator = mPicasso.load(uri);
        }

        return requestCreator;
    }

    public void pause(Context context){
        mPicasso.pauseTag(context);
    }

    public void resume(Context context){
        mPicasso.resumeTag(context);
    }



}
