/*
 * Shows the signed-in user's profile, lets the user edit it, and uploads new avatar or ID-card
 * images. afterView fetches the profile in the background, and setView fills the fields on the UI
 * thread. Picking an image runs through a chain of calls: a dialog sets picType, the album or
 * camera result is rotated and cropped, and the crop result is uploaded in the background. The
 * returned URL lands in avatarUrl or idUrl. The options menu toggles editing, and leaving edit
 * mode sends the name and the stored URLs through setUserInfo.
 */
package com.belritro.ddbb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.widget.CircleImageView;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.PersonDetailBean;
import com.belritro.ddbb.entity.UpLoadBean;
import com.belritro.ddbb.entity.UserCardBean;
import com.belritro.ddbb.entity.UserInfoBean;
import com.belritro.ddbb.entity.WorkNameBean;
import com.belritro.ddbb.util.crop.Crop;
import com.belritro.ddbb.util.crop.CropImageHelper;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_info) public class UserInfoActivity extends BaseActivity {
  @ViewById(R.id.act_userinfo_civ_head) CircleImageView mCrcHead;//头像
  @ViewById(R.id.act_userinfo_et_name) EditText mEtName;//用户名
  @ViewById(R.id.act_login_tv_craft_type) TextView mTvCraft;//工种
  @ViewById(R.id.tv_craft_arrow) TextView mTvCraft_Arrow;//工种
  @ViewById(R.id.act_userinfo_et_phone) EditText mEtPhone;//电话号码
  @ViewById(R.id.act_login_rl_craft) RelativeLayout mRlCraft;//工种
  @ViewById(R.id.act_login_rl_location) RelativeLayout mRlLocation;//位置
  @ViewById(R.id.act_login_tv_location_type) TextView mTvLocation;
  @ViewById(R.id.tv_location_arrow) TextView mTvLocation_Arrow;
  @ViewById(R.id.act_login_iv_id_card) ImageView mImvCard;//身份证
  @ViewById(R.id.act_login_iv_add_card) ImageView mImvAdd_Card;//添加身份证
  private UserInfoBean mUserInfoBean;
  /**
   * TYPE_ID and TYPE_AVATAR are the two values stored in picType, and they decide which view and
   * URL field an uploaded image updates.
   */
  private final int TYPE_ID = 1;
  private final int TYPE_AVATAR = 2;
  /**
   * Set by whichever dialog opened last and read only when the crop result arrives, so it must not
   * change between picking an image and finishing the crop.
   */
  int picType;
  /**
   * Starts true to match the disabled fields set in afterView; the menu item flips it, and each
   * switch back to true triggers a save.
   */
  private boolean isReadOnly = true;
  private ArrayList<WorkNameBean> work = new ArrayList<>();
  /**
   * Null when the DCIM lookup threw; the camera option then shows a snackbar instead of starting a
   * capture.
   */
  public String filePath = null;//保存相册的文件夹
  private String headPicUrl = null;
  private String imgName = null;
  /**
   * Holds the image file handed to the cropper, from either the album or the camera.
   */
  File temp = null;
  /**
   * These request codes must stay different from each other and from Crop.REQUEST_CROP, which
   * onActivityResult routes to handleCrop.
   */
  private static final int ALUBUM_REQUEST_CODE = 1;
  private static final int CAMERAL_REQUEST_CODE = 2;
  /**
   * The capture intent and the camera result handler both build filePath plus this name, so they
   * point at the same file; avatar and ID captures share it, each overwriting the last.
   */
  private static final String TEMP_AVATAR_NAME = "temp";
  /**
   * avatarUrl and idUrl stay empty until an upload succeeds, and setUserInfo sends them as they
   * are.
   */
  private String avatarUrl = "";
  private String idUrl = "";
  String url;

  @Click(R.id.act_login_iv_id_card) void addIdCard() {
    showIdDialog();
  }

  /**
   * 进行选择相关初始化
   */
  @AfterViews void afterView() {
    // A lookup that throws leaves filePath null rather than failing the screen.
    try {
      filePath =
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    } catch (Exception e) {
      filePath = null;
    }
    // The profile loads on a background thread while the read-only view state below is applied at
    // once; setView fills the fields later.
    initUserInfo();
    mTvCraft_Arrow.setVisibility(View.GONE);
    mTvLocation_Arrow.setVisibility(View.GONE);
    mImvAdd_Card.setVisibility(View.GONE);
    mImvCard.setVisibility(View.VISIBLE);
    mRlCraft.setEnabled(false);
    mRlLocation.setEnabled(false);
    mEtName.setEnabled(false);
    mEtPhone.setEnabled(false);
    mCrcHead.setEnabled(false);
  }

  /**
   * Adds no work of its own and simply forwards to getUserInfo, which is also a background method.
   */
  @Background void initUserInfo() {
    getUserInfo();
  }

  /**
   * 设置数据
   */
  @UiThread void setView(UserInfoBean mPerson) {
    if (mPerson != null) {
      PersonDetailBean mPersonDetailBean = mPerson.getDetail();
      UserCardBean cardBean = mPerson.getUserCard();
      if (mPersonDetailBean != null) {
        mEtName.setText(mPersonDetailBean.getUsername());
        mEtPhone.setText(mPersonDetailBean.getPhone());
        if (!TextUtils.isEmpty(mPersonDetailBean.getPicture())) {
          ImageLoader.getInstance(this)
              .loadImage(this, mCrcHead, mPersonDetailBean.getPicture(), R.mipmap.head_icon);
        } else {
          mCrcHead.setImageDrawable(getResources().getDrawable(R.mipmap.head_icon));
        }
        // Work types and address come from the app-wide user info, not from mPerson; both shown
        // callers store the bean in app before calling setView, so the two hold the same data.
        UserInfoBean info = app.getmUserinfo();
        StringBuffer string = new StringBuffer();
        // Joins the work names with "、". For works A and B the buffer becomes "A、B、", and the
        // trailing separator is then removed to give "A、B".
        for (int i = 0; i < info.getWork().size(); i++) {
          string.append(info.getWork().get(i).getWork_name() + "、");
        }
        // A single work "A" gives "A、" (length 2), which trims to "A". An empty work list leaves
        // the buffer empty and it is not touched.
        if (string.length() > 1) {
          string.delete(string.length() - 1, string.length());
        }
        mTvCraft.setText(string);
        mTvLocation.setText("       " + info.getAddress().getAddress());
        // Only a non-empty front image is loaded, and a user with no card record has none.
        // Otherwise the card view keeps whatever it showed before.
        if (cardBean != null && !TextUtils.isEmpty(cardBean.getFront_image())) {
          ImageLoader.getInstance(this).loadImage(this, mImvCard, cardBean.getFront_image());
        }
      }
    }
  }

  /**
   * A null response leaves the fields as they were and shows no message.
   */
  @Background void getUserInfo() {
    UserInfoBean userbean = AppApi.getsInstance(mContext).getUserInfo(app.getmUserinfo().getAccess_token());
    if (userbean != null) {
      app.setmUserinfo(userbean);
      setView(userbean);
    }
  }

  /**
   * Runs in the background with the current name text and the last uploaded URLs, which are empty
   * if nothing was uploaded during this visit. The response replaces the app-wide user info and
   * refreshes the view.
   */
  @Background void setUserInfo() {
    UserInfoBean userbean = AppApi.getsInstance(mContext)
        .setUserInfo(app.getmUserinfo().getAccess_token(), mEtName.getText().toString(), avatarUrl,
            idUrl, idUrl);
    if (userbean != null) {
      app.setmUserinfo(userbean);
      setView(userbean);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  /**
   * Only action_search is handled. The first tap enables editing and shows the arrows and the
   * add-card icon. The next tap restores read-only mode and saves. Every item returns true.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_search) {
      if (isReadOnly) {
        item.setIcon(R.mipmap.ic_footprintchecked);
        mEtName.setEnabled(true);
        mEtPhone.setEnabled(true);
        mCrcHead.setEnabled(true);
        mTvCraft_Arrow.setVisibility(View.VISIBLE);
        mTvLocation_Arrow.setVisibility(View.VISIBLE);
        mImvAdd_Card.setVisibility(View.VISIBLE);
        mImvCard.setVisibility(View.VISIBLE);
        mRlCraft.setEnabled(true);
        mRlLocation.setEnabled(true);
        isReadOnly = false;
      } else {
        item.setIcon(R.mipmap.bianji);
        mImvAdd_Card.setVisibility(View.GONE);
        mTvCraft_Arrow.setVisibility(View.GONE);
        mTvLocation_Arrow.setVisibility(View.GONE);
        mImvCard.setVisibility(View.VISIBLE);
        mRlCraft.setEnabled(false);
        mRlLocation.setEnabled(false);
        mEtName.setEnabled(false);
        mEtPhone.setEnabled(false);
        mCrcHead.setEnabled(false);
        isReadOnly = true;
        // Called after the fields are disabled. The name is read from mEtName inside the
        // background call; the phone field is not sent.
        setUserInfo();
      }
    }
    return true;
  }

  @Click(R.id.act_login_rl_craft) void clickToCraft() {
    UserWorkActivity.jumpTothisActivity(this);
  }

  @Click(R.id.act_login_rl_location) void clickToLocation() {
    UserAddresActivity.jumpTothisActivity(this);
  }

  @Click(R.id.act_userinfo_civ_head) void onClickUserHead() {
    ShowPickDialog();
  }

  /**
   * Marks the next image as an avatar before showing the two-option dialog. The album option picks
   * any image from external media, and the camera option writes its photo to filePath/temp.
   */
  private void ShowPickDialog() {
    picType = TYPE_AVATAR;
    showDialog(this, getString(R.string.user_head), getString(R.string.choose_change_avatar_means),
        getString(R.string.album), getString(R.string.take_photo), new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, ALUBUM_REQUEST_CODE);
            closeDialog();
          }
        }, new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (filePath != null) {
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, TEMP_AVATAR_NAME)));
              startActivityForResult(intent, CAMERAL_REQUEST_CODE);
            } else baseUtil.showSnackBar(UserInfoActivity.this, "当前无SD卡,无法使用拍照");
            closeDialog();
          }
        }, true);
  }

  /**
   * Same flow as ShowPickDialog except for the title and the TYPE_ID marker, so the cropped result
   * goes to the ID-card view.
   */
  private void showIdDialog() {
    picType = TYPE_ID;
    showDialog(this, getString(R.string.user_id_card), getString(R.string.choose_change_avatar_means),
        getString(R.string.album), getString(R.string.take_photo), new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, ALUBUM_REQUEST_CODE);
            closeDialog();
          }
        }, new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (filePath != null) {
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, TEMP_AVATAR_NAME)));
              startActivityForResult(intent, CAMERAL_REQUEST_CODE);
            } else baseUtil.showSnackBar(UserInfoActivity.this, "当前无SD卡,无法使用拍照");
            closeDialog();
          }
        }, true);
  }

  public static void jumpTothisActivity(BaseActivity activity) {
    // UserInfoActivity_ is the subclass AndroidAnnotations generates from this class, and it is
    // the one that must be started.
    Intent intent = new Intent(activity, UserInfoActivity_.class);
    activity.startActivity(intent);
  }

  @Override protected String getToolbarTitle() {
    return "我的信息";
  }

  /**
   * Album and camera results store the picked file in temp, rotate it and start the crop.
   * Results under Crop.REQUEST_CROP go to handleCrop with the current picType.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results skip all handling and go straight to super.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case ALUBUM_REQUEST_CODE: {
          if (data != null) {
            // Resolves the picked content to a File, fixes its rotation, then starts the crop.
            temp = CropImageHelper.getFile(data, this);
            CropImageHelper.rotateBitmap(temp, this);
            Crop.start(temp, this);
          }
          break;
        }
        case CAMERAL_REQUEST_CODE: {
          // The camera result's Intent is not used; the photo is read from the path passed in
          // EXTRA_OUTPUT.
          temp = new File(filePath + File.separator + TEMP_AVATAR_NAME);
          CropImageHelper.rotateBitmap(temp, this);
          Crop.start(temp, this);
          break;
        }
        case Crop.REQUEST_CROP: {
          handleCrop(picType, resultCode, data);
          break;
        }
        default:
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void handleCrop(final int picType, int resultCode, Intent result) {
    // Crop.getOutput supplies a file URI, which is turned into a File through java.net.URI; a
    // malformed URI only prints a stack trace and nothing is uploaded.
    final Uri uri = Crop.getOutput(result);
    try {
      File file = new File(new URI(uri.toString()));
      uploadAvatarToserver(picType, file);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs off the UI thread. picType arrives as a parameter captured when the crop finished, not as
   * the field.
   */
  @Background(id = "uploadFile") void uploadAvatarToserver(final int picType, File file) {
    UpLoadBean result =
        AppApi.getsInstance(mContext).postFile(app.getmUserinfo().getAccess_token(), file);
    if (result == null) {
      baseUtil.showSnackBar(mContext, "上传图片出错");
    } else {
      // The server returns a path, and it is appended to Constant.HOSTURL without adding any
      // separator.
      String url = new StringBuffer(Constant.HOSTURL).append(result.getImage()).toString();
      if (result != null) {
        // Avatar uploads go to setViewData; every other type, which is TYPE_ID here, goes to
        // setIdView.
        if (picType == TYPE_AVATAR) setViewData(url);
        else setIdView(url);
        Logger.i("result", result);
      }
    }
  }

  /**
   * On the UI thread, stores the URL for the next save and shows it in the round head view, with
   * head_icon as the placeholder.
   */
  @UiThread void setViewData(String url) {
    avatarUrl = url;
    ImageLoader.getInstance(this).loadImage(this, mCrcHead, url, R.mipmap.head_icon);
  }

  /**
   * Stores the URL for the next save and shows the image in the ID-card view.
   */
  @UiThread void setIdView(String url) {
    idUrl = url;
    ImageLoader.getInstance(this).loadImage(this, mImvCard, url);
  }
}
