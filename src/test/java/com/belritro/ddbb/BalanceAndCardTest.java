/*
 * Drives the balance, withdrawal, ledger and bank-card screens through Robolectric against the
 * local server. earn creates an owner and a worker, posts an order and walks it to paid, leaving
 * the worker signed in with the price as balance. fromCenter opens the user centre and returns the
 * intent of the screen an entry starts. balance and ledger read the state back from the server and
 * from the list rows. Each test uses its own phone numbers, so the accounts of one test do not
 * touch another's.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.ddbb.activity.AccountDetailActivity_;
import com.belritro.ddbb.activity.BindCardActivity_;
import com.belritro.ddbb.activity.UserCenterActivity_;
import com.belritro.ddbb.activity.UserPayActivity_;
import com.belritro.ddbb.activity.WithdrawActivity_;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserCardBean;
import com.belritro.ddbb.entity.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Balance, withdrawal and bank card: from the user centre to the ledger, the withdrawal form and
 * the bind and unbind screens, against the server stand-in.
 */
public class BalanceAndCardTest extends AppTestBase {

    /** Walks an order of the given price to payment so that the worker (signed in last) earns it. */
    private UserInfoBean earn(String worker, String price) throws Exception {
        // The owner's number is derived from the worker's, for example "13800080001" becomes
        // "13800090001", so each worker gets its own owner.
        UserInfoBean owner = signIn(worker.replace("1380008", "1380009"));
        String pt = owner.getAccess_token();
        api().postAddress(pt, "中山路1号");
        // The new address is read back from the server, and its id becomes the order's address.
        api().postOrder(pt, 1, "2030-01-01 10:00", price, api().getAddressList(pt).get(0).getId(),
                new ArrayList<>(), "打扫卫生");
        // Signing in the worker last leaves it as app's current user, which balance() and the
        // screens use.
        UserInfoBean w = signIn(worker);
        // Status 4 goes through grab, confirm, complete and payment, which credits the price to
        // the worker.
        advance(owner, w, api().getIssueList(pt, 1).getList().get(0).getId(), 4);
        return w;
    }

    /** Opens the user centre, waits for the balance and clicks the entry: the screen it starts. */
    private Intent fromCenter(int entry) throws Exception {
        UserCenterActivity_ center = Robolectric.buildActivity(UserCenterActivity_.class).setup().get();
        // The click is delayed until the balance is shown, since entries such as withdrawal pass
        // that loaded value on to the screen they start.
        waitFor(() -> ((TextView) center.findViewById(R.id.act_center_tv_money)).length() > 0);
        center.findViewById(entry).performClick();
        return shadowOf(center).getNextStartedActivity();
    }

    private String balance() {
        // Asks the server directly, so the check does not depend on any screen's display.
        return AppApi.getsInstance(app).userAccount(app.getmUserinfo().getAccess_token()).getMoney();
    }

    private List<String> ledger(AccountDetailActivity_ detail) {
        RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.act_account_detail_recyleview)).getRecyclerView();
        List<String> rows = new ArrayList<>();
        // Only rows laid out by the RecyclerView are children, so rows off screen are not counted
        // until they are scrolled in.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_account_detail)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.item_account_money)).getText());
        }
        return rows;
    }

    @Test
    public void withdrawalLowersBalanceAndShowsInLedger() throws Exception {
        earn("13800080001", "100");
        WithdrawActivity_ withdraw = Robolectric.buildActivity(WithdrawActivity_.class,
                fromCenter(R.id.act_center_tv_withdraw)).setup().get();
        // A balance earned as "100" is shown with two decimals.
        assertEquals("100.00", ((TextView) withdraw.findViewById(R.id.act_account_tv_money)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.act_withdraw_et_money)).setText("30");
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("70.00", balance());

        AccountDetailActivity_ detail = Robolectric.buildActivity(AccountDetailActivity_.class,
                fromCenter(R.id.act_center_tv_account)).setup().get();
        waitFor(() -> ledger(detail).size() == 2);
        // Rows are listed newest first: the withdrawal of 30 comes before the income of 100.
        assertEquals(List.of("账户提现 30.00", "账户收入 100.00"), ledger(detail));
        assertEquals("收入明细", detail.mToolBar.getTitle().toString());
    }

    @Test
    public void withdrawalRefusesEmptyAndOverBalanceAllowsWholeBalanceAndShowsServerRefusal() throws Exception {
        earn("13800080002", "50");
        WithdrawActivity_ withdraw = Robolectric.buildActivity(WithdrawActivity_.class,
                new Intent(app, WithdrawActivity_.class).putExtra("money", "50.00")).setup().get();
        EditText amount = withdraw.findViewById(R.id.act_withdraw_et_money);
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        // Nothing typed gives the empty-amount message.
        waitFor(() -> "请输入金额".equals(snackbar(withdraw)));
        amount.setText("50.01");
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        // 50.01 is above the 50.00 passed in the intent, so the screen refuses it before any
        // request.
        waitFor(() -> "提现金额超限".equals(snackbar(withdraw)));
        amount.setText(".");
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        // A lone "." counts as no amount.
        waitFor(() -> "请输入金额".equals(snackbar(withdraw)));
        amount.setText("50.01");
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        waitFor(() -> "提现金额超限".equals(snackbar(withdraw)));
        assertEquals("50.00", balance());

        // The whole balance is accepted and leaves it at 0.00.
        amount.setText("50");
        withdraw.findViewById(R.id.act_withdraw_btn_submit).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("0.00", balance());

        // A screen still showing the old balance: the server refuses and the screen stays open.
        WithdrawActivity_ stale = Robolectric.buildActivity(WithdrawActivity_.class,
                new Intent(app, WithdrawActivity_.class).putExtra("money", "50.00")).setup().get();
        ((EditText) stale.findViewById(R.id.act_withdraw_et_money)).setText("20");
        // The intent still says 50.00, so the screen's own check lets 20 through and the refusal
        // comes from the server.
        stale.findViewById(R.id.act_withdraw_btn_submit).performClick();
        waitFor(() -> "余额不足".equals(snackbar(stale)));
        assertFalse(stale.isFinishing());
        assertEquals("0.00", balance());
    }

    @Test
    public void ledgerPagesWithoutRepeatingAndEmptyLedgerSaysSo() throws Exception {
        signIn("13800080003");
        AccountDetailActivity_ empty = Robolectric.buildActivity(AccountDetailActivity_.class).setup().get();
        // An account with no rows shows 暂无数据.
        waitFor(() -> "暂无数据".equals(snackbar(empty)));
        RefreshRecyclerView none = empty.findViewById(R.id.act_account_detail_recyleview);
        // The refresh indicator must stop even when there is nothing to show.
        waitFor(() -> !none.isRefreshing());

        UserInfoBean user = earn("13800080004", "100");
        for (int i = 0; i < 20; i++) {
            // 20 withdrawals of 1 plus the income make 21 rows, newest first, with the income
            // last.
            AppApi.getsInstance(app).widthDraw(user.getAccess_token(), "1");
        }
        AccountDetailActivity_ detail = Robolectric.buildActivity(AccountDetailActivity_.class).setup().get();
        RefreshRecyclerView list = detail.findViewById(R.id.act_account_detail_recyleview);
        waitFor(() -> list.getRecyclerView().getAdapter() != null);
        assertEquals(21, list.getRecyclerView().getAdapter().getItemCount()); // 20 rows and the footer
        assertTrue(list.getCanLoadMore());
        detail.onLoadMore(); // what the list calls when scrolled to its footer
        // The second page ends the paging.
        waitFor(() -> !list.getCanLoadMore());
        // There are 21 rows in all, so a second page that repeated earlier rows would push the
        // count above 21.
        assertEquals(21, list.getRecyclerView().getAdapter().getItemCount());
        // Position 20 is the oldest row, the income, which ledger can read only once it is laid
        // out.
        list.getRecyclerView().scrollToPosition(20);
        waitFor(() -> ledger(detail).contains("账户收入 100.00"));
    }

    @Test
    public void cardIsBoundThenUnbound() throws Exception {
        UserInfoBean user = signIn("13800080005");
        String token = user.getAccess_token();
        Intent bindForm = fromCenter(R.id.act_center_tv_card);
        BindCardActivity_ bind = Robolectric.buildActivity(BindCardActivity_.class, bindForm).setup().get();
        // The form appears only after the screen has asked the server for the card, so the check
        // waits for its field.
        waitFor(() -> bind.findViewById(R.id.act_et_cardname) != null);
        ((EditText) bind.findViewById(R.id.act_et_cardname)).setText("中国银行");
        bind.findViewById(R.id.act_confirm_withdraw).performClick();
        // A bank name without a card number is refused on the screen.
        waitFor(() -> "信息填写不完整".equals(snackbar(bind)));
        ((EditText) bind.findViewById(R.id.act_et_cardnum)).setText("6222020200112233");
        bind.findViewById(R.id.act_confirm_withdraw).performClick();
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server must hold exactly what was typed.
        UserCardBean card = AppApi.getsInstance(app).getUserCardMsg(token);
        assertEquals("6222020200112233", card.getBank_number());
        assertEquals("中国银行", card.getBank_name());

        // With a card bound, the same entry opens the screen with the card details in place of the
        // form.
        BindCardActivity_ bound = Robolectric.buildActivity(BindCardActivity_.class,
                fromCenter(R.id.act_center_tv_card)).setup().get();
        waitFor(() -> bound.findViewById(R.id.act_bind_banknum) != null);
        assertEquals("中国银行", ((TextView) bound.findViewById(R.id.act_bind_bankname)).getText().toString());
        assertEquals("6222020200112233", ((TextView) bound.findViewById(R.id.act_bind_banknum)).getText().toString());
        // The owner shown is the signed-in user's name.
        assertEquals(user.getDetail().getUsername(), ((TextView) bound.findViewById(R.id.act_bind_owner)).getText().toString());
        bound.findViewById(R.id.act_unbind).performClick();
        waitFor(bound::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bound).getResultCode());
        // After unbinding, the server answers with a bank_id of 0.
        assertEquals(0, AppApi.getsInstance(app).getUserCardMsg(token).getBank_id());
    }

    @Test
    public void payScreenOpensWithTitle() {
        signIn("13800080006");
        UserPayActivity_ pay = Robolectric.buildActivity(UserPayActivity_.class).setup().get();
        // Only checks that the screen opens for a signed-in user and sets its toolbar title.
        assertEquals("支付", pay.mToolBar.getTitle().toString());
    }
}
