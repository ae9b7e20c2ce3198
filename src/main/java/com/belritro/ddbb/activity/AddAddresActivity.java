/*
 * Form screen that sends a new address for the logged-in user. On a non-null response it returns
 * RESULT_OK to the caller, which started it through startActivityForResult. Empty input only shows
 * a notice; otherwise postAddres sends the text on a background thread, with a progress dialog
 * shown around the call.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_addres)
public class AddAddresActivity extends BaseActivity {
    @Override
    protected String getToolbarTitle() {
        return "添加地址";
    }

    @ViewById(R.id.act_addres_et)
    EditText mEtAddres;

    public static void jumpTothisActivity(BaseActivity activity){
        Intent intent = new Intent(activity,AddAddresActivity_.class);
        activity.startActivityForResult(intent,0);
    }

    @Click(R.id.act_addres_add_btn)
    void onClickAddAddres(){
        if(TextUtils.isEmpty(mEtAddres.getText().toString()))
            baseUtil.showSnackBar(mContext,"请填写正确的地址");
        else
            postAddres();
    }

    @Background
    void  postAddres(){
        showProgressDialog();
        BaseEntity entity = AppApi.getsInstance(mContext).postAddress(app.getmUserinfo().getAccess_token(),mEtAddres.getText().toString());
        if(entity!=null){
            baseUtil.showSnackBar(AddAddresActivity.this,"用户地址添加成功！");
            // Tells the launching activity an address was added. It is set before finish so that
            // it is delivered.
            setResult(RESULT_OK);
            finish();
        }
        dismissProgressDialog();
    }


}
