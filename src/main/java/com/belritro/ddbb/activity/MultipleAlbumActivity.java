/*
 * Multi-select image picker: it reads every image path from the MediaStore, shows them in a grid
 * whose adapter tracks selections, and enforces an optional cap passed as an extra. The finish
 * button hands the chosen paths to a background task. That task rescales each photo, writes it as
 * a JPEG into the directory from TakePicByCameralActivity.getImageCheDir, and returns the written
 * paths to the caller through jumpBack on the UI thread. Back, by button or system key, returns
 * RESULT_CANCELED with no data.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belritro.corelibrary.helper.ImageHelper;
import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.http.depend.HttpRequest;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.MultipleAlbumAdpter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.Keys;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.client.ClientProtocolException;

/**
 * @Title 相册代码 多选
 */
@EActivity(R.layout.activity_mul_album)
public class MultipleAlbumActivity extends BaseActivity
{

    // view val
    private MultipleAlbumAdpter multipleAlbumAdpter;

    private ImageLoader mImageLoader;

    @ViewById(R.id.multiple_gv)
    GridView gridView;

    @ViewById(R.id.back_tv)
    TextView mTvBack;

    @ViewById(R.id.page_label_tv)
    TextView tvPageLabel;


    /**
     * Extra key for the selection cap; the value -1, also used when the extra is absent, means no
     * cap.
     */
    public static final String MAX_SELECTED_NUM_KEY = "max_selected_num_key";
    public static final int COMPRESS_QAUILTY = 80;
    /**
     * Bounds handed to ImageHelper.loadImage when decoding each chosen photo.
     */
    public static final int DEFAULT_WIDTH = 480;
    public static final int DEFAULT_HEIGHT = 800;

    /**
     * Only -1 disables the cap; any other value, including 0, is compared against the count, so 0
     * lets nothing be selected.
     */
    private int maxSelect = -1;

    /**
     * Every output file attempted by compressing, including ones whose write failed; files mirrors
     * it as an array.
     */
    private List<File> lists = new ArrayList<File>();
    private File[] files;


    private static final String SUFFIX_JPG = ".jpg";
    private static final String SUFFIX_PNG = ".png";


    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * maxSelectedNum is stored under MAX_SELECTED_NUM_KEY and read back in init; pass -1 for no
     * cap.
     */
    public static void jumpToThisActivityForResult(BaseActivity baseActivity, int requestCode, int maxSelectedNum) {
        Intent intent = new Intent(baseActivity, MultipleAlbumActivity_.class);
        intent.putExtra(MAX_SELECTED_NUM_KEY, maxSelectedNum);
        baseActivity.startActivityForResultOnAnimation(baseActivity, intent, requestCode);
    }

    //@formatter:off
    @Click(R.id.top2_right_finish_tv)
    void complete() {
        compressing();
    }

    @Click(R.id.back_tv)
    void Back() {
        setResult(RESULT_CANCELED);
        finish();
    }

    //@formatter:on

    @Override
    public void baseAfterViews() {
        super.baseAfterViews();
        init();
    }

    void init() {
        mTvBack.setBackgroundResource(R.mipmap.ic_arrow_back);
        // getData always returns a list, possibly empty, so the adapter branch below always runs.
        List<String> picUrls = getData();
        mImageLoader = ImageLoader.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            maxSelect = bundle.getInt(MAX_SELECTED_NUM_KEY, -1);
        }
        if (maxSelect < 0) {
            tvPageLabel.setText("未选择");
        } else {
            tvPageLabel.setText("可选择" + maxSelect + "张");
        }

        if (picUrls != null) {
            multipleAlbumAdpter = new MultipleAlbumAdpter(picUrls, MultipleAlbumActivity.this, mImageLoader);
            gridView.setAdapter(multipleAlbumAdpter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uncapped: toggle freely and show the running count.
                    if (maxSelect == -1) {
                        multipleAlbumAdpter.choiceState(position);
                        int count = multipleAlbumAdpter.getChooseNum();
                        if (count == 0) {
                            tvPageLabel.setText("未选择");
                        } else {
                            tvPageLabel.setText("已选择" + count + "张");
                        }
                    } else {
                        // Capped: a new selection is accepted only while the count is below the
                        // cap, and deselecting is always allowed. E.g. with maxSelect 3 and three
                        // chosen, tapping a fourth changes nothing and the label stays 3/3.
                        if (!multipleAlbumAdpter.isChoosed(position)) {
                            int count = multipleAlbumAdpter.getChooseNum();
                            if (count < maxSelect) {
                                multipleAlbumAdpter.choiceState(position);
                            }
                        } else {
                            multipleAlbumAdpter.choiceState(position);
                        }
                        int count = multipleAlbumAdpter.getChooseNum();
                        tvPageLabel.setText(count + "/" + maxSelect);
                    }
                }
            });
        }
    }

    @Background(id = "compressing")
    void compressing() {
        ArrayList<String> chosenPhotos = multipleAlbumAdpter.getChoosePhtoto();
        String parentPath = TakePicByCameralActivity.getImageCheDir(this);
        ArrayList<String> filePaths = new ArrayList<String>();
        for (int i = 0; i < chosenPhotos.size(); i++) {
            try {
                ImageHelper helper = ImageHelper.getInstance(this);
                Bitmap bitmap = helper.loadImage(chosenPhotos.get(i), DEFAULT_WIDTH, DEFAULT_HEIGHT);
                if (bitmap != null) {
                    // nanoTime keeps the names distinct between photos. The name is appended
                    // straight to the directory string, so that string has to end with a
                    // separator.
                    String path = parentPath + System.nanoTime() + SUFFIX_JPG;
                    File file = new File(path);
                    File parentFile = file.getParentFile();
                    lists.add(new File(path));
                    rebuildFileArray();
                    if (parentFile != null) {
                        // Parent directories must exist before createNewFile, which otherwise
                        // throws IOException and skips the photo.
                        parentFile.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    Logger.v("JohnDoe", path);
                    // Only paths whose JPEG write reports success reach the result list.
                    if (helper.writeToFile(bitmap, Bitmap.CompressFormat.JPEG, COMPRESS_QAUILTY, file)) {
                        filePaths.add(path);
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.v("JohnDoe", e.toString());
            }
        }
        // Called even when nothing was written, so the caller then gets RESULT_OK with an empty
        // list.
        jumpBack(filePaths);
    }

    private void rebuildFileArray() {
        files = new File[lists.size()];
        lists.toArray(files);
    }

    /**
     * REUSE runs the body directly when already on the UI thread, and otherwise posts it there.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void jumpBack(ArrayList<String> filePaths) {
        Intent data = new Intent();
        // The caller reads the paths under Keys.FILE_PATH_KEY, so the key must match there.
        data.putStringArrayListExtra(Keys.FILE_PATH_KEY, filePaths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Walks the cursor from the last row to the first, so paths come out in reverse of the query's
     * order, and rows with an empty DATA column are skipped. Any exception ends the walk and
     * returns what was collected so far. The cursor is closed in every case.
     */
    private List<String> getData() {
        List<String> paths = new ArrayList<String>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                while (true) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Logger.v("JaneRoe", "path = " + path);
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                    if (cursor.moveToPrevious()) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes the system back key through Back so the caller always sees RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        Back();
    }

}
