/*
 * Abstract base for the app's screens. Each instance is added to a shared activity manager, and
 * the toolbar is set up once views are injected. While a screen is resumed, it listens for
 * broadcasts that report HTTP errors (shown in a snackbar) or token expiry (a dialog that forces a
 * new login). It also provides a progress dialog, animated launches, phone-number checks, dialog
 * wrappers and press-back-twice-to-exit on the main screen.
 */
package com.belritro.ddbb.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belritro.corelibrary.util.BaseActivityManager;
import com.belritro.ddbb.R;
import com.belritro.ddbb.activity.LoginActivity;
import com.belritro.ddbb.activity.MainActivity;
import com.belritro.ddbb.activity.MainActivity_;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.constant.Keys;
import com.belritro.ddbb.util.BaseUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity基类
 */
@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 自定义的上下文
     */
    protected BaseActivity mContext;

    /**
     * Injected application instance, used to clear the saved user when the token expires.
     */
    @App
    public APP app;
    /**
     * toolBar标题
     */
    protected abstract String getToolbarTitle();
    /**
     * Created lazily by showProgressDialog and reused; dismissed and dropped in onDestroy.
     */
    protected ProgressDialog progressDialog;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while
     * this screen is in front.
     */
    HttpReceiver httpReceiver;
    @ViewById(R.id.toolbar)
    public Toolbar mToolBar;
    /**
     * Set by the first back press on the lone main screen; revertIsExit clears it 3 seconds later,
     * so only a second press within that window exits.
     */
    boolean isExit; //是否退出
    @Bean
    protected BaseUtil baseUtil;

    /**
     * REUSE runs finish at once when already on the main thread and posts it there otherwise, so
     * background code may call it.
     */
    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将每一个打开的Activity放入到Activity管理器
        BaseActivityManager.getInstance().addActivity(this);
        // Must exist before onResume registers it.
        httpReceiver=new HttpReceiver();
        mContext = this;
    }


    class HttpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both action strings come from Constant; the token-expiry action is the string "499".
            if(intent.getAction().equals(Constant.ACTION_HTTP_ERRORMSG)){
                baseUtil.showSnackBar(mContext, intent.getStringExtra(Keys.KEY_HTTP_MSG));
                dismissProgressDialog();
            }else if(intent.getAction().equals(Constant.TOKEN_FAILED)){
                // Confirming clears the user, closes every tracked activity and opens login, so no
                // screen stays behind with the expired session.
                baseUtil.showWarningDialog(mContext, "警告", "登陆信息已过期,请重新登录",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                app.clearUserInfo();
                                BaseActivityManager.getInstance().finishAllActivity();
                                LoginActivity.jumpTothisActivity(mContext);
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        // Both filters use the same receiver, so the single unregisterReceiver in onPause removes
        // both.
        registerReceiver(httpReceiver, new IntentFilter(Constant.ACTION_HTTP_ERRORMSG));
        registerReceiver(httpReceiver, new IntentFilter(Constant.TOKEN_FAILED));
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(httpReceiver);
        super.onPause();
    }

    /**
     * Runs after view injection, so mToolBar is either bound or null for layouts without a
     * toolbar.
     */
    @AfterViews
    public void baseAfterViews() {
        initToolBar();
    }

    /**
     * 初始化ToolBar
     *
     */
    protected void initToolBar(){
        if (mToolBar != null) {
            String title = getToolbarTitle();
            mToolBar.setTitle(title == null ? "" : title);
            setSupportActionBar(mToolBar);
            // onCreate already pushed this activity, so the top is normally this screen; every
            // screen except the main one gets the up arrow.
            boolean isMain = BaseActivityManager.getInstance().getTopActivity() instanceof MainActivity;
            if (!isMain) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolBar.setNavigationIcon(R.mipmap.ic_arrow_back);
            }
            // The navigation click finishes the screen.
            setToolbarBackClick(mToolBar);
        }
    }
    // 设置返回按钮
    private void setToolbarBackClick(Toolbar mToolBar) {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //------------>开始 < progress dialog>
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //------------>结束 < progress dialog>

    //------------>开始 < UPChat...Animation >
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startAnimActivity(Intent intent, View shareView, String view_shareView) {
        // Shares shareView with the started screen under the given transition name.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, shareView, view_shareView);
        ActivityOptionsCompat.makeCustomAnimation(this, android.R.transition.fade, android.R.transition.fade);
        ActivityCompat.startActivity(this, intent, activityOptionsCompat.toBundle());
    }

    public void startActivityForResultOnAnimation(Activity context, Intent intent, int requestCode) {
        baseUtil.startActivityOnAnimation(context, intent, requestCode);
    }

    //------------>结束 < UPChat...Animation >

    //------------>开始 < 登录验证 >
    //验证手机号
    public static boolean isChinesePhoneNumber(String phoneNumber) {
        boolean retult = false;
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // Exactly 11 digits starting with 1: "12345678901" matches, while "1234567890" (10
                // digits) and "22345678901" do not.
                String regex = "^1[0-9]{10}$";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(phoneNumber);
                retult = m.matches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retult;
    }

    //验证手机格式
    public boolean validateMobile(String mobile) {
        return  !TextUtils.isEmpty(mobile) && isChinesePhoneNumber(mobile);
    }

    //------------>结束 < 登录验证 >

    //------------>开始 < Dialog >
    public void showDialog(Context context, String title, String warningMsg,
                           String confirm, String cancel,
                           View.OnClickListener confirmClickListener,
                           View.OnClickListener cancelClickListener,
                           boolean canDissmissByUser) {
        baseUtil.showDialog(context, title, warningMsg,
                confirm, cancel,
                confirmClickListener,
                cancelClickListener,
                canDissmissByUser);
    }

    public void closeDialog() {
        baseUtil.closeDialog();
    }
    //------------>结束 < Dialog >

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从Activity管理器中移除当前Activity
        BaseActivityManager.getInstance().removeActivity(this);
        // Dismissed here so the dialog window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back on the main screen, when it is the only tracked activity: the first press shows a
        // hint, and a second press within 3 s hides the snackbar and finishes. Every other case
        // uses default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int activityStackSize = BaseActivityManager.getInstance().getActivityStackSize();
            // MainActivity_ is the subclass AndroidAnnotations generates, which is the class
            // actually running.
            if (activityStackSize == 1 && this instanceof MainActivity_) {
                if (!isExit) {
                    isExit = true;
                    baseUtil.showSnackBar(this, "再按一次退出程序");
                    revertIsExit();
                } else {
                    if (baseUtil.getSnackbar() != null) {
                        baseUtil.getSnackbar().dismiss();
                    }
                    finish();
                }
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Posted to the UI thread after 3000 ms, which ends the exit window.
     */
    @UiThread(delay = 3000)
    public void revertIsExit() {
        isExit = false;
    }

}
