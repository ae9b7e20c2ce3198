/*
 * Collects an order (a work type and an address picked from spinners filled by a background fetch,
 * a service time, a price, a description and photos) and submits it to the server. Photos come
 * either from the camera, compressed on a background thread into a cache file, or from a
 * multi-select album screen; both paths add a tile to mPhotoViewList and a File to lists and bump
 * mCurrentPhotoNum, and refreshGallery then rebuilds the two tile rows. On submit,
 * verifyConditions gates the request; if photos exist, uploadPhotoToserver sends them first and,
 * only when the server returns a list, continues into postOrder, which sends the fields plus
 * listImage. The close button on each tile undoes all three of those additions together.
 */
package com.belritro.ddbb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belritro.corelibrary.entity.PubImageBean;
import com.belritro.corelibrary.helper.ImageHelper;
import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.util.BitmapUtils;
import com.belritro.corelibrary.util.UIUtil;
import com.belritro.corelibrary.widget.LayerMaskPopupWindow;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.AddresItemAdapter;
import com.belritro.ddbb.adapter.WorkItemAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.Keys;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.OrderDetailTypeBean;
import com.belritro.ddbb.entity.PersonArdessBean;
import com.belritro.ddbb.entity.UpLoadBean;
import com.belritro.ddbb.entity.WorkNameBean;
import com.belritro.ddbb.util.DateTimePickDialogUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.client.ClientProtocolException;

@EActivity(R.layout.activity_place_order)
public class PlaceOrderActivity extends BaseActivity {


    @ViewById(R.id.act_place_rl_work)
    RelativeLayout mRlWorkType;

    @ViewById(R.id.act_place_rl_time)
    RelativeLayout mRlWorkTime;

    @ViewById(R.id.act_place_et_craft)
    TextView mETWorkType;

    @ViewById(R.id.act_place_et_service_address)
    TextView mETAddresType;

    @ViewById(R.id.act_place_et_service_time)
    TextView mEtWorkTime;

    /**
     * Shown only when the server returns at least one address; otherwise getWorkType hides it and
     * makes the address row open the add-address screen.
     */
    @ViewById(R.id.spinner_address)
    Spinner mAddresspinner;

    @ViewById(R.id.act_place_et_service_price)
    EditText mEtServicePrice;

    @ViewById(R.id.act_place_rl_addres)
    RelativeLayout rl_adress;

    @ViewById(R.id.act_issue_task_et_need)
    EditText mEtNeed;
    /**
     * 上传的照片
     */
    @ViewById(R.id.add_photo_first_row)
    LinearLayout mAddPhotoFirstRow;
    @ViewById(R.id.add_photo_second_row)
    LinearLayout mAddPhotoSecondRow;
    @ViewById(R.id.add_photo_total_ll)
    LinearLayout mAddPhotoTotalLl;
    /**
     * The "add photo" tile; refreshGallery drops it from the rows once MAX_PHOTO_NUM photos are
     * attached and puts it back when one is removed.
     */
    @ViewById(R.id.add_photo_rl)
    LinearLayout mAddPhotoRl;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult or
     * ShowPickDialog, so each value must stay distinct.
     */
    public static final int CHOOSE_PHOTO_CODE = 200;
    public static final int TAKE_PHOTO_CODE = 201;
    public static final int ADD_ADDRES_WIN = 202;
    public static final int TAKE_CERTIFICATE_CODE = 205;
    public static final int TAKE_BILLS_CODE = 207;
    /**
     * 相机拍摄的图片缓存文件
     */
    private File cameralFile;
    /**
     * 室内图拍摄
     */
    private File indoorImgCameralFile;

    /**
     * Created on the first ShowPickDialog call and reused afterwards; only its content view is
     * replaced on each call.
     */
    LayerMaskPopupWindow mPhotoPopupWindow;

    ImageLoader mImageLoader;

    DateTimePickDialogUtil dateTimePicKDialog;
    /**
     * 上传照片最大数
     */
    public static final int MAX_PHOTO_NUM = 3;
    /**
     * 储存添加照片view
     */
    private List<View> mPhotoViewList = new ArrayList<>();
    /**
     * 第一行的视图，添加视频照片和拍照按钮
     */
    private List<View> mAddPhotoAndVideoIconList = new ArrayList<>();
    /**
     * 第一行第二行的视图总和
     */
    private List<View> mTotalViewList = new ArrayList<>();

    /**
     * 上传照片的宽度
     */
    private int mPhotoWidth;
    /**
     * Number of attached photos; refreshGallery compares it with MAX_PHOTO_NUM, and
     * addPhotoClicked uses MAX_PHOTO_NUM minus this as the album's selection limit.
     */
    private int mCurrentPhotoNum = 0;

    /**
     * Set by getTime during afterView and shown as the default service time.
     */
    private String currentTime;
    private String initStartDateTime = currentTime;
    private  String initEndDateTime=currentTime;

    private WorkNameBean[] workTypes;
    PersonArdessBean[] addressArray;
    /**
     * Ids of the current spinner selections sent by postOrder; as int fields they hold 0 until a
     * spinner reports a selection.
     */
    private int workId;
    private int addresId;
    /**
     * Cleared by the first item-selected callback of either spinner, since both listeners read and
     * write this same field.
     */
    boolean select = true;

    @AfterViews
    void afterView() {
        initFirstRow();
        getWorkType(workTypes);
        getTime();
        mEtWorkTime.setText(currentTime);
        // The phone input type brings up a numeric keypad for the price.
        mEtServicePrice.setInputType(InputType.TYPE_CLASS_PHONE);
    }
    @Click(R.id.add_photo_rl)
    void addPhotoClicked() {
        // With one photo attached, the album may pick at most 3 - 1 = 2 more.
        ShowPickDialog(TAKE_PHOTO_CODE,CHOOSE_PHOTO_CODE, MAX_PHOTO_NUM - mCurrentPhotoNum);
    }

    @ViewById(R.id.spinner_type)
    Spinner mWorkspinner;

    @Click(R.id.act_issue_task_et_service_time)
    void selectWorkTime(){
        // The picker writes the chosen date and time straight into mEtWorkTime, which postOrder
        // later reads as the service time.
        dateTimePicKDialog = new DateTimePickDialogUtil(this,
                initEndDateTime);
        dateTimePicKDialog.dateTimePicKDialog(mEtWorkTime);
    }

    @Click(R.id.act_co_photo_post_btn)
    void clickToPostOrder() {
        // When photos are attached they are uploaded first, and uploadPhotoToserver only calls
        // postOrder after the upload succeeds; without photos the order is posted directly with
        // the initially empty listImage.
        if ( verifyConditions()) {
            showProgressDialog();
            if (!lists.isEmpty()){
                uploadPhotoToserver(lists);
            }else {
                postOrder();
            }
        }
    }

    @Background
    protected void getWorkType(WorkNameBean[] workTypes) {
        OrderDetailTypeBean bean = AppApi.getsInstance(mContext).getWorktype(app.getmUserinfo().getAccess_token());
        if (bean != null) {
            workTypes = new WorkNameBean[bean.getWork_type().size()];
            bean.getWork_type().toArray(workTypes);
            setAdapter(workTypes, mWorkspinner);

            PersonArdessBean[] addressArray = new PersonArdessBean[bean.getAddress().size()];
            // The array's length equals the number of addresses the server returned, so an empty
            // address list takes the else branch.
            if (addressArray != null && addressArray.length != 0){
                setAddressSpinnerVisible(View.VISIBLE);
                bean.getAddress().toArray(addressArray);
                setAdapter(addressArray, mAddresspinner);
            }else {
                // With no saved address, tapping the address row opens the add-address screen; its
                // ADD_ADDRES_WIN result re-runs this fetch so the spinner can be filled.
                rl_adress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(PlaceOrderActivity.this, AddAddresActivity_.class), ADD_ADDRES_WIN);
                    }
                });
                setAddressSpinnerVisible(View.GONE);
            }
        }

    }

    /**
     * Posted to the main thread because the caller runs in the background.
     */
    @UiThread
    void setAddressSpinnerVisible(int visible) {
        mAddresspinner.setVisibility(visible);
    }

    /**
     * The two setAdapter overloads are chosen by array type. In this one, each selection stores
     * the item's id in workId through Integer.parseInt, which throws NumberFormatException if the
     * id string is not numeric.
     */
    @UiThread
    protected void setAdapter(final WorkNameBean[] workTypes, final Spinner spinner) {
            final WorkItemAdapter adapter = new WorkItemAdapter(this, workTypes);
            spinner.setAdapter(adapter);
            spinner.setPrompt("请选择工种");
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (select) {
                        view.setVisibility(View.GONE);
                        mETWorkType.setVisibility(View.VISIBLE);
                    }
                    view.setVisibility(View.VISIBLE);
                    mETWorkType.setVisibility(View.GONE);
                    WorkNameBean bean = (WorkNameBean) adapter.getItem(position);
                    workId = Integer.parseInt(bean.getId());
                    select = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }



    /**
     * Address counterpart of the work-type setAdapter: each selection stores the bean's integer id
     * in addresId and then leaves mETAddresType hidden.
     */
    @UiThread
    protected void setAdapter(final PersonArdessBean[] addresses,final Spinner spinner){
        final AddresItemAdapter adapter = new AddresItemAdapter(this, addresses);
        spinner.setAdapter(adapter);
        spinner.setPrompt("请选择住址");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (select) {
                    view.setVisibility(View.GONE);
                    mETAddresType.setVisibility(View.VISIBLE);
                }
                view.setVisibility(View.VISIBLE);
                mETAddresType.setVisibility(View.GONE);
                PersonArdessBean bean = (PersonArdessBean) adapter.getItem(position);
                addresId = bean.getId();
                select=false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /*
     * 提前获取系统时间
     */
    private void getTime() {
        // The pattern ends in a space, so the text is the 19-character timestamp followed by one
        // trailing space.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        currentTime = formatter.format(curDate);
    }
    /**
     * 是否满足提交条件
     */
    private boolean verifyConditions() {
        boolean result = false;

        if (TextUtils.isEmpty(mEtNeed.getText())) {
            baseUtil.showSnackBar(this, "请输入您的需求！");
        } else if (  TextUtils.isEmpty(mEtServicePrice.getText())) {
            baseUtil.showSnackBar(this, "请输入服务价格！");
        } else {
            result = true;
        }
        return result;
    }
    /**
     * @Description: 初始化添加照片第一行的几个view
     */
    private void initFirstRow() {
        // The screen width minus 40dp is shared by three tiles; for example, a 1080px window at
        // density 3 gives (1080 - 120) / 3 = 320px per tile.
        mPhotoWidth = (UIUtil.getWindowWidth(this) - UIUtil.dip2px(this, 40)) / 3;
        ViewGroup.LayoutParams params = mAddPhotoRl.getLayoutParams();
        params.width = mPhotoWidth;
        mAddPhotoRl.setLayoutParams(params);
        mAddPhotoAndVideoIconList.add(mAddPhotoRl);
    }

    /**
     * Shows a bottom popup with camera, album and cancel actions. Each action dismisses the popup
     * first, and the chosen request code comes back through onActivityResult.
     */
    private void ShowPickDialog(final int cameralRequstCode, final int albumReqestCode, final int selectNum) {
        View view = View.inflate(getApplicationContext(), R.layout.popup_menu_add_photo, null);
        TextView  takePhoto = (TextView) view.findViewById(R.id.take_photo_tv);
        TextView  choosePhoto = (TextView) view.findViewById(R.id.choose_photo_tv);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPopupWindow.dismiss();
                String filePath = getSystemPhotoPath();
                // getSystemPhotoPath returns null when the DCIM directory lookup throws, so the
                // camera is not launched.
                if (filePath == null) {
                    baseUtil.showSnackBar(PlaceOrderActivity.this, "当前无SD卡,无法使用拍照");
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                /**
                 * 照片
                 */
                if (cameralRequstCode == TAKE_CERTIFICATE_CODE) {
                    // The output file name is the nanosecond clock, so repeated captures don't
                    // overwrite each other.
                    cameralFile = new File(filePath, System.nanoTime() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameralFile));
                }
                /**
                 * 账单
                 */
                if (cameralRequstCode == TAKE_BILLS_CODE) {
                    cameralFile = new File(filePath, System.nanoTime() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameralFile));
                }
                /**
                 * 家居图片
                 */
                if (cameralRequstCode == TAKE_PHOTO_CODE) {
                    // The file is kept in a field because the camera result carries no path;
                    // compressIndoorImgFile reads it back after TAKE_PHOTO_CODE returns.
                    indoorImgCameralFile = new File(filePath, System.nanoTime() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(indoorImgCameralFile));
                }
                startActivityForResult(intent, cameralRequstCode);
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPopupWindow.dismiss();
                Intent intent = new Intent(PlaceOrderActivity.this, MultipleAlbumActivity_.class);
                // Passes the remaining slot count so the album cannot pick more photos than fit
                // under MAX_PHOTO_NUM.
                intent.putExtra(MultipleAlbumActivity.MAX_SELECTED_NUM_KEY, selectNum);
                startActivityForResult(intent, albumReqestCode);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPopupWindow.dismiss();
            }
        });
        if (mPhotoPopupWindow == null) {
            mPhotoPopupWindow = new LayerMaskPopupWindow(PlaceOrderActivity.this);
            mPhotoPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPhotoPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPhotoPopupWindow.setFocusable(true);
            mPhotoPopupWindow.setOutsideTouchable(true);

        }
        mPhotoPopupWindow.setContentView(view);
        mPhotoPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    //获取系统相册路径
    private String getSystemPhotoPath() {
        // Stays null, and a snackbar is shown, if the public DCIM directory cannot be resolved.
        String pathSaveParent = null;
        try {
            pathSaveParent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } catch (Exception e) {
            baseUtil.showSnackBar(this, "当前系统相册路径不可用,添加失败");
        }
        return pathSaveParent;
    }


    /**
     * @param view
     * @Description: 对照片view重新计算宽度
     */
    private void reCalculateWidth( View view) {
        // Each tile is mPhotoWidth wide and fills the row height; the 10dp right margin gives the
        // gap that the 40dp subtracted in initFirstRow allows for.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPhotoWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, UIUtil.dip2px(this, 10), 0);
        view.setLayoutParams(params);
    }

    /**
     * 处理相机拍摄后返回的结果
     */
    private void handleTakePhoto() {
        compressIndoorImgFile();
    }

    /**
     * Compresses the captured file off the main thread and hands the cached copy to
     * updateIndoorImage. The field is cleared at the end, so a later camera result with no new
     * capture finds it null and adds nothing again.
     */
    @Background(id = "savebitMap")
    void compressIndoorImgFile() {
        try {
            if (indoorImgCameralFile != null && indoorImgCameralFile.exists()) {
                ImageHelper imageHelper = ImageHelper.getInstance(this);
                try {
                    String cachePath = saveCompressBitmap(indoorImgCameralFile.getAbsolutePath(),imageHelper);
                    updateIndoorImage(cachePath);
                } catch (Exception e) {
                    baseUtil.showSnackBar(this, "压缩图片失败！");
                }
            }
        } catch (Exception e) {
            baseUtil.showSnackBar(this, "当前系统相册路径不可用,添加失败");
        }
        indoorImgCameralFile = null;

    }

    /**
     * Loads the image through ImageHelper with a 480 by 800 request, rotates it by the degree
     * BitmapUtils reads for the file (for example, 90 turns a sideways shot upright), and writes
     * it as JPEG at quality 80 to a new cache file named by nanoTime. It returns that path, which
     * becomes the tile's and the upload list's key.
     */
    private String saveCompressBitmap(String path,ImageHelper imageHelper) throws ClientProtocolException, IOException, FileNotFoundException {

        int degree = BitmapUtils.getBitmapDegree(path);
        Bitmap bitmap = imageHelper.loadImage(path, 480, 800);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap with the rotation matrix returns a new bitmap whose width and height
            // are swapped for 90 or 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        String parentPath = TakePicByCameralActivity.getImageCheDir(this);
        String pathCache = parentPath + System.nanoTime() + ".jpg";
        File fileCache = new File(pathCache);

        File pf = fileCache.getParentFile();
        // Creates the cache directory if needed, so createNewFile does not fail on a missing
        // parent.
        if (pf != null) {
            pf.mkdirs();
        }
        if (!fileCache.exists()) {
            fileCache.createNewFile();
        }
        imageHelper.writeToFile(bitmap, Bitmap.CompressFormat.JPEG, 80, fileCache);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return pathCache;
    }

    /**
     * Uploads every attached file in one request; the returned list is kept in listImage for
     * postOrder. On a null result only the progress dialog is closed, so the user stays on the
     * form and can try again.
     */
    @Background(id = "uploadFile")
    void uploadPhotoToserver(ArrayList<File> lists) {
        listImage = AppApi.getsInstance(mContext).postFiles(app.getmUserinfo().getAccess_token(),lists);
        if (listImage!=null){
            postOrder();
        } else {
            dismissProgressDialog();
        }

    }
    /**
     * Sends the selected ids, the time and price text, the uploaded image list and the
     * description. The progress dialog is always closed, but the screen finishes only when the
     * server returns a non-null result.
     */
    @Background(id = "uploadFile")
    void postOrder() {
        BaseEntity result = AppApi.getsInstance(mContext).postOrder(app.getmUserinfo().getAccess_token(),
                workId,mEtWorkTime.getText().toString(),mEtServicePrice.getText().toString(), addresId,listImage,mEtNeed.getText().toString());
        dismissProgressDialog();
        if (result!=null){
            baseUtil.showToast(PlaceOrderActivity.this, "发布订单成功！", Gravity.CENTER);
            finish();
        }
    }
    /**
     * Adds a camera photo tile at index 0, so the newest photo shows first. The close handler
     * finds the file to drop by matching the same cachePath that was added to lists below.
     */
    @UiThread
    void updateIndoorImage(final String cachePath) {
        final View view = View.inflate(this, R.layout.item_photo_with_close, null);
        view.setTag("photo");
        reCalculateWidth( view);
        mPhotoViewList.add(0, view);
        ImageView indoorIv = (ImageView) view.findViewById(R.id.indoor_photo_iv);
        mImageLoader.getInstance(mContext).loadImage(this, indoorIv, cachePath);
        ImageView closeTv = (ImageView) view.findViewById(R.id.close_img_iv);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoViewList.remove(view);
                mCurrentPhotoNum--;
                // Iterates over a copy because removing from lists while iterating it directly
                // would throw ConcurrentModificationException.
                List<File> com_lists = new ArrayList<>(lists);
                for (File f:com_lists){
                    if (f.getPath().equals(cachePath)){
                        lists.remove(f);
                    }
                }
                refreshGallery();
            }
        });
        mCurrentPhotoNum++;
        lists.add(new File(cachePath));
        refreshGallery();
    }

    /**
     * Files to upload; their paths equal the cachePath or imgUrl captured by each tile's close
     * handler, which is how a tile's file is found on removal.
     */
    private ArrayList<File> lists = new ArrayList<>();
    /**
     * Album results arrive as a path list under Keys.FILE_PATH_KEY. Each path gets a tile and a
     * File the same way as a camera photo, but uses the original file without compression, and the
     * gallery is rebuilt after every path.
     */
    private void handleChoosePhoto(Intent data) {
        if (data != null) {
            ArrayList<String> dataList = data.getStringArrayListExtra(Keys.FILE_PATH_KEY);
            if (dataList != null && dataList.size() > 0) {
                Logger.v("图片地址为：",dataList);
                for (final String imgUrl : dataList) {
                    final View view = View.inflate(this, R.layout.item_photo_with_close, null);
                    view.setTag("photo");
                    reCalculateWidth(view);
                    mPhotoViewList.add(0, view);

                    ImageView indoorIv = (ImageView)view. findViewById(R.id.indoor_photo_iv);
                    mImageLoader.getInstance(mContext).loadImage(this, indoorIv, imgUrl);
                    ImageView closeTv =(ImageView)view. findViewById(R.id.close_img_iv);
                    closeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPhotoViewList.remove(view);
                            mCurrentPhotoNum--;
                            List<File> list = new ArrayList<>(lists);
                            for (File f:list){
                                if (f.getPath().equals(imgUrl)){
                                    lists.remove(f);
                                }
                            }
                            refreshGallery();
                        }
                    });
                    final PubImageBean bean = new PubImageBean();
                    bean.setsOriginImageUrl(imgUrl);
                    lists.add(new File(imgUrl));
                    mCurrentPhotoNum++;
                    refreshGallery();
                }
            }
        }
    }

    /**
     * 刷新第一第二行
     */
    private void refreshGallery() {
        // At exactly three photos the add tile is removed; below that it is re-added once, and the
        // contains check prevents a duplicate.
        if (mCurrentPhotoNum == MAX_PHOTO_NUM) {
            mAddPhotoAndVideoIconList.remove(mAddPhotoRl);
        } else {
            if (!mAddPhotoAndVideoIconList.contains(mAddPhotoRl)) {
                mAddPhotoAndVideoIconList.add(mAddPhotoRl);
            }
        }
        // Detaches every tile and the second row, then re-adds them in order: photos first, newest
        // first, then the add tile.
        mAddPhotoFirstRow.removeAllViews();
        mAddPhotoSecondRow.removeAllViews();
        mAddPhotoTotalLl.removeView(mAddPhotoSecondRow);
        mTotalViewList.clear();
        mTotalViewList.addAll(mPhotoViewList);
        mTotalViewList.addAll(mAddPhotoAndVideoIconList);
        for (View view : mTotalViewList) {
            // The first row takes three tiles. With, say, four views, the fourth goes to the
            // second row, which is attached to the container only when the container holds a
            // single child, so it is added just once.
            if (mAddPhotoFirstRow.getChildCount() < 3) {
                mAddPhotoFirstRow.addView(view);
            } else {
                if (mAddPhotoTotalLl.getChildCount() == 1) {
                    mAddPhotoTotalLl.addView(mAddPhotoSecondRow);
                    mAddPhotoSecondRow.setVisibility(View.VISIBLE);
                }
                mAddPhotoSecondRow.addView(view);
            }
        }
    }

    /**
     * Upload response from uploadPhotoToserver; it stays empty when no photos were attached and is
     * sent as is with the order.
     */
    List<UpLoadBean> listImage=new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CHOOSE_PHOTO_CODE: {
                    handleChoosePhoto(data);
                    break;
                }
                case TAKE_PHOTO_CODE: {
                    handleTakePhoto();
                    break;
                }
                case ADD_ADDRES_WIN: {
                    getWorkType(workTypes);
                    break;
                }
            }
        }
    }

    /**
     * Starts the generated PlaceOrderActivity_ class, which holds the bindings this screen depends
     * on.
     */
    public static void jumpTothisActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, PlaceOrderActivity_.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "下单";
    }


}
