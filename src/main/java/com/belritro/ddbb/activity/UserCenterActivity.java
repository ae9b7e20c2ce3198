package com.belritro.ddbb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserAccountBean;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心: the balance and the way to the profile, orders, income, withdrawal, bank card and
 * reviews. The account is read again each time the screen comes back, so a withdrawal or a card
 * change shows at once.
 */
@EActivity(R.layout.activity_user_center)
public class UserCenterActivity extends BaseActivity {

    @ViewById(R.id.act_center_tv_money)
    TextView mTvMoney;

    /**
     * Null until the first answer of userAccount. Withdrawal and the bank card need it.
     */
    UserAccountBean mAccount;

    public static void jumpTothisActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, UserCenterActivity_.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "个人中心";
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAccount();
    }

    @Background
    void getAccount() {
        UserAccountBean bean = AppApi.getsInstance(mContext).userAccount(app.getmUserinfo().getAccess_token());
        if (bean != null) {
            setAccount(bean);
        }
    }

    @UiThread
    void setAccount(UserAccountBean bean) {
        mAccount = bean;
        mTvMoney.setText(getString(R.string.user_center_money, bean.getMoney()));
    }

    @Click(R.id.act_center_tv_info)
    void clickToInfo() {
        UserInfoActivity.jumpTothisActivity(this);
    }

    @Click(R.id.act_center_tv_order)
    void clickToOrder() {
        UserOrderActivity.jumpTothisActivity(this);
    }

    @Click(R.id.act_center_tv_account)
    void clickToAccount() {
        AccountDetailActivity.jumpTothisActivity(this);
    }

    @Click(R.id.act_center_tv_withdraw)
    void clickToWithdraw() {
        if (mAccount == null)
            baseUtil.showSnackBar(this, "正在获取账户信息");
        else
            WithdrawActivity.jumpTothisActivity(this, mAccount.getMoney());
    }

    /**
     * A bank number in the account means a card is bound: the bound card is shown with its unbind
     * button. Otherwise the bind form opens.
     */
    @Click(R.id.act_center_tv_card)
    void clickToCard() {
        if (mAccount == null)
            baseUtil.showSnackBar(this, "正在获取账户信息");
        else
            BindCardActivity.jumpTothisActivity(this, mAccount, !TextUtils.isEmpty(mAccount.getBank_number()));
    }

    @Click(R.id.act_center_tv_remark)
    void clickToRemark() {
        ServiceRemarkListActivity.jumpTothisActivity(this);
    }
}
