/*
 * Robolectric tests that walk orders through both users' screens. The helpers publish through the
 * API, open a screen as a chosen user by setting the app's user first, and poll until asynchronous
 * answers are bound. Statuses, as the assertions read them, go 1 taken, 2 confirmed, 3 service
 * done, 4 paid, 5 reviewed, and 0 open again after publishing anew. advance and paid from the base
 * class move orders forward on the server. Detail screens are reopened with the same intent after
 * each step, so each view reflects the server's current status.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.ddbb.activity.*;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UpLoadBean;
import com.belritro.ddbb.entity.UserInfoBean;
import com.belritro.ddbb.fragment.OrderListFragment;
import com.pingplusplus.android.PaymentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Orders through their screens: tabs, detail status flow, payment, review, reviews, browser, photo. */
public class OrderFlowTest extends AppTestBase {
    /**
     * BTN is the detail screen's action button, whose text changes with the order's status. SUBMIT
     * is given as a literal id, and the review tests click the view it finds.
     */
    static final int BTN = R.id.act_confirm_select_person, SUBMIT = 2131558570;

    /** Publishes an order through AppApi, with one uploaded image when asked; returns its id. */
    int publish(UserInfoBean u, String desc, boolean image) throws Exception {
        String t = u.getAccess_token();
        // An address is added only when the user has none, so repeated publishing reuses one
        // address.
        if (api().getAddressList(t).isEmpty()) api().postAddress(t, "测试路1号");
        List<UpLoadBean> images = new ArrayList<>();
        if (image) {
            File png = new File(app.getCacheDir(), "p.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(api().postFile(t, png));
        }
        // The price "88.5" reappears as "88.50" on the payment screen and as amount 8850 in the
        // charge.
        api().postOrder(t, 1, "2030-01-01 10:00", "88.5", api().getAddressList(t).get(0).getId(), images, desc);
        // Returns the first row of the user's published list, which is the order just posted
        // because the list is newest first.
        return api().getIssueList(t, 1).getList().get(0).getId();
    }

    int status(UserInfoBean u, int id) {
        return api().getOrderDetail(u.getAccess_token(), id).getStatus();
    }

    <T extends Activity> T open(UserInfoBean u, Class<T> cls, Intent intent) {
        // The user is set before building, so the screen reads this user from its first lifecycle
        // call on.
        app.setmUserinfo(u);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the views, joined with "|". */
    static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator is added only once the builder holds text, so an empty first text leaves
        // no leading bar: "" then "a" gives "a", not "|a".
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    static String texts(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    View row(RefreshRecyclerView list, int pos) throws Exception {
        // The holder exists only once the list has bound that row, so the wait covers late answers
        // and layout.
        waitFor(() -> list.getRecyclerView().findViewHolderForAdapterPosition(pos) != null);
        return list.getRecyclerView().findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The next activity the screen starts, after a click on the view. */
    Intent click(Activity a, View v) throws Exception {
        v.performClick();
        Intent[] r = new Intent[1];
        // The one-element array carries the intent out of the lambda; each poll consumes a started
        // activity, so the first non-null one is returned.
        waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivity()) != null);
        return r[0];
    }

    /** The list of the tab shown, once its answer is in. */
    RefreshRecyclerView tab(UserOrderActivity_ a) throws Exception {
        RefreshRecyclerView[] l = new RefreshRecyclerView[1];
        waitFor(() -> {
            // The tab's list lives in the fragment in act_user_order_fl; fragment, view and
            // adapter all have to exist before the answer counts as in.
            Fragment f = a.getFragmentManager().findFragmentById(R.id.act_user_order_fl);
            return f != null && f.getView() != null
                    && (l[0] = f.getView().findViewById(R.id.act_userorder_recyleview)).getRecyclerView().getAdapter() != null;
        });
        return l[0];
    }

    /** Opens the order detail and waits until its button reads the text (null: none, the taker shown). */
    OrderDetailActivity_ detail(UserInfoBean u, Intent intent, String button) throws Exception {
        OrderDetailActivity_ d = open(u, OrderDetailActivity_.class, intent);
        // With null the wait expects the taker's panel shown and no action button, which is the
        // reviewed state; otherwise it waits for the button to be shown with exactly that text.
        waitFor(() -> button == null ? d.findViewById(R.id.id_rel_robmsg).isShown() && !d.findViewById(BTN).isShown()
                : d.findViewById(BTN).isShown() && texts(d, BTN).equals(button));
        return d;
    }

    /** Refreshes a list of 21 rows and scrolls to its end: 20 rows and the footer, then 21 and no more loading. */
    void refreshThenScrollToEnd(RefreshRecyclerView list, RefreshRecyclerView.SwipeRefreshListener screen) throws Exception {
        RecyclerView rv = list.getRecyclerView();
        RecyclerView.Adapter before = rv.getAdapter();
        screen.onRefresh();
        // A refresh installs a new adapter object, so its identity changing marks the first page
        // as reloaded.
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(21, rv.getAdapter().getItemCount());
        rv.smoothScrollToPosition(20);
        // 40 steps of 50 ms give the smooth scroll two seconds of looper time to reach the footer
        // and start loading.
        for (int i = 0; i < 40; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> !list.getCanLoadMore());
        // After the last page 21 is all rows and no footer: 20 plus 1 order, with loading more
        // switched off.
        assertEquals(21, rv.getAdapter().getItemCount());
    }

    @Test
    public void orderWalksFromPublicationToReviewThroughBothUsersScreens() throws Exception {
        UserInfoBean taker = signIn("13800007001"), owner = signIn("13800007002");
        int id = publish(owner, "修水管", true);
        // Taken through the API, so the order starts at status 1.
        api().robOrdeer(taker.getAccess_token(), String.valueOf(id));

        // The publisher opens it from the published tab, sees it and its photo, confirms the taker (1 to 2).
        UserOrderActivity_ orders = open(owner, UserOrderActivity_.class, null);
        // This intent is kept and reused to reopen the owner's detail after each later step.
        Intent ownerDetail = click(orders, row(tab(orders), 0));
        OrderDetailActivity_ d = detail(owner, ownerDetail, "确认此人为我服务");
        assertEquals("订单需求：修水管|13800007001  13800007001", texts(d, R.id.act_order_detail_desc, R.id.act_orderdetail_tv_ordername));
        Intent photo = click(d, ((ViewGroup) d.findViewById(R.id.ll_pics)).getChildAt(0));
        // The photo url points at the local server's uploads path with a numeric id.
        assertTrue(photo.getStringExtra("url").matches("http://127.0.0.1:\\d+/uploads/\\d+"));
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // A tap on the viewer's content closes it.
        assertTrue(viewer.isFinishing());
        d.findViewById(BTN).performClick();
        waitFor(() -> !d.findViewById(BTN).isShown());
        // The dialog shown while confirming must be closed once the answer is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, status(owner, id));

        // The taker finds it in the serve tab and confirms the service done (2 to 3).
        UserOrderActivity_ served = open(taker, UserOrderActivity_.class, null);
        // The first tab has to load before the serve tab is chosen; tab() then waits again for the
        // serve list.
        tab(served);
        served.findViewById(R.id.act_order_btn_serve).performClick();
        OrderDetailActivity_ td = detail(taker, click(served, row(tab(served), 0)), "确认服务完成");
        td.findViewById(BTN).performClick();
        waitFor(() -> !td.findViewById(BTN).isShown());
        assertEquals(3, status(owner, id));

        // The publisher pays; the test plays the provider's paid answer and notice (3 to 4).
        OrderDetailActivity_ toPay = detail(owner, ownerDetail, "去付款");
        PayActivity_ pay = open(owner, PayActivity_.class, click(toPay, toPay.findViewById(BTN)));
        assertEquals("服务价格：88.50元", texts(pay, R.id.act_order_detail_price));
        Intent charge = click(pay, pay.findViewById(R.id.act_pay_btn_wechatpay));
        JSONObject json = new JSONObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // Channel "wx" comes from the WeChat button, and 8850 is 88.50 in hundredths.
        assertEquals("wx 8850", json.getString("channel") + " " + json.getInt("amount"));
        // Marks the charge paid on the server, then the provider's success answer is fed back to
        // the pay screen.
        paid(json.getString("id"));
        shadowOf(pay).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        waitFor(() -> "支付成功".equals(snackbar(pay)) && pay.isFinishing());
        // The taker's account receives the full price.
        assertEquals("88.50", api().userAccount(taker.getAccess_token()).getMoney());

        // The publisher rates technology, punctuality, politeness and writes a comment (4 to 5).
        OrderDetailActivity_ toReview = detail(owner, ownerDetail, "去评论");
        ServiceRemarkActivity_ remark = open(owner, ServiceRemarkActivity_.class, click(toReview, toReview.findViewById(BTN)));
        assertEquals("13800007001", texts(remark, R.id.act_remark_tv_name));
        ((RatingBar) remark.findViewById(R.id.rating1)).setRating(5);
        ((RatingBar) remark.findViewById(R.id.rating2)).setRating(4);
        ((RatingBar) remark.findViewById(R.id.rating3)).setRating(3);
        ((EditText) remark.findViewById(R.id.comment_text)).setText("准时又细心");
        // The ratings above are technology 5, punctuality 4 and politeness 3 in rating1 to
        // rating3, as the scores below read back.
        remark.findViewById(SUBMIT).performClick();
        waitFor(remark::isFinishing);
        assertEquals(5, status(owner, id));

        // The detail shows no button, the taker's count and scores; the taker sees the review.
        OrderDetailActivity_ done = detail(owner, ownerDetail, null);
        // The detail lists scores as politeness, technology, punctuality: score1 shows 3, score2
        // shows 5, score3 shows 4.
        assertEquals("已接1单|礼貌 3|技术 5|准时 4", texts(done, R.id.act_orderdetail_tv_order_quantity, R.id.score1, R.id.score2, R.id.score3));
        ServiceRemarkListActivity_ reviews = open(taker, ServiceRemarkListActivity_.class, null);
        assertEquals("13800007002|礼貌  3|技术  5|准时  4|准时又细心", texts(row(reviews.findViewById(R.id.act_remark_list_recyleview), 0),
                R.id.item_remark_list_tv_name, R.id.item_remark_list_tv_gift, R.id.item_remark_list_tv_art,
                R.id.item_remark_list_tv_time, R.id.item_remark_list_tv_content));
    }

    @Test
    public void publishAgainReopensATakenOrder() throws Exception {
        UserInfoBean taker = signIn("13800007051"), owner = signIn("13800007052");
        int id = publish(owner, "装修", false);
        advance(owner, taker, id, 1);
        OrderDetailActivity_ d = detail(owner, new Intent(app, OrderDetailActivity_.class).putExtra("id", String.valueOf(id)), "确认此人为我服务");
        d.findViewById(R.id.act_again_order).performClick();
        waitFor(d::isFinishing);
        assertEquals(0, status(owner, id));
        assertNull(api().getOrderDetail(owner.getAccess_token(), id).getServer_user());
    }

    @Test
    public void detailOpenedWithTheOrderAloneConfirmsAndReviewsThatOrder() throws Exception {
        UserInfoBean taker = signIn("13800007061"), owner = signIn("13800007062");
        int id = publish(owner, "通下水道", false);
        String o = owner.getAccess_token(), s = String.valueOf(id);
        advance(owner, taker, id, 2);
        OrderDetailActivity_ td = detail(taker, alone(taker, id, 1), "确认服务完成");
        td.findViewById(BTN).performClick();
        waitFor(() -> !td.findViewById(BTN).isShown());
        assertEquals(3, status(owner, id));
        // The charge for channel "wx" is made and marked paid through the API, bringing the order
        // to status 4 without the pay screen.
        paid(new JSONObject(api().getPayMsg(o, s, "wx")).getJSONObject("data").getString("id"));
        OrderDetailActivity_ toReview = detail(owner, alone(owner, id, 0), "去评论");
        // The review screen's id comes from the bean, since the detail intent held no "id".
        assertEquals(s, click(toReview, toReview.findViewById(BTN)).getStringExtra("id"));
    }

    /** A detail intent with the order bean and no id, as the type's user reads it. */
    Intent alone(UserInfoBean u, int id, int type) {
        // Type 1 is the taker's view and 0 the owner's, matching the types the tab rows pass on.
        return new Intent(app, OrderDetailActivity_.class).putExtra("type", type)
                .putExtra("orderBean", api().getOrderDetail(u.getAccess_token(), id));
    }

    @Test
    public void unpaidAnswerOfThePaymentStandInShowsItsMessageAndTheOrderStaysUnpaid() throws Exception {
        UserInfoBean taker = signIn("13800007011"), owner = signIn("13800007012");
        int id = publish(owner, "搬家", false);
        advance(owner, taker, id, 3);
        PayActivity_ pay = open(owner, PayActivity_.class,
                new Intent(app, PayActivity_.class).putExtra("bean", api().getOrderDetail(owner.getAccess_token(), id)));
        Intent charge = click(pay, pay.findViewById(R.id.act_pay_btn_alipay));
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        Intent answer = shadowOf(ping).getResultIntent();
        shadowOf(pay).receiveResult(charge, shadowOf(ping).getResultCode(), answer);
        waitFor(() -> answer.getStringExtra("error_msg").equals(snackbar(pay)));
        assertFalse(pay.isFinishing());
        assertEquals(3, status(owner, id));
        assertEquals("0.00", api().userAccount(taker.getAccess_token()).getMoney());
    }

    @Test
    public void emptyCommentShowsItsMessageAndSendsNothing() throws Exception {
        UserInfoBean taker = signIn("13800007021"), owner = signIn("13800007022");
        int id = publish(owner, "开锁", false);
        advance(owner, taker, id, 4);
        ServiceRemarkActivity_ remark = open(owner, ServiceRemarkActivity_.class, new Intent(app, ServiceRemarkActivity_.class)
                .putExtra("id", String.valueOf(id)).putExtra("bean", api().getOrderDetail(owner.getAccess_token(), id).getServer_user()));
        remark.findViewById(SUBMIT).performClick();
        waitFor(() -> "评论内容不能为空".equals(snackbar(remark)));
        assertFalse(remark.isFinishing());
        assertEquals(4, status(owner, id));
    }

    @Test
    public void tabsListTheirOwnOrdersAndPageOnScrollAfterRefreshAndResume() throws Exception {
        UserInfoBean taker = signIn("13800007031"), owner = signIn("13800007032");
        // 22 orders; all but the first are grabbed, so the owner has 22 published and the taker 21
        // taken.
        for (int i = 0; i < 22; i++) {
            int id = publish(owner, "订单" + i, false);
            if (i > 0) api().robOrdeer(taker.getAccess_token(), String.valueOf(id));
        }
        // The publisher's tab: 20 of the 22 published, newest first, and the load-more footer.
        UserOrderActivity_ mine = open(owner, UserOrderActivity_.class, null);
        RefreshRecyclerView published = tab(mine);
        // 20 rows plus the load-more footer.
        assertEquals(21, published.getRecyclerView().getAdapter().getItemCount());
        assertEquals("订单需求    订单21|待确认", texts(row(published, 0), R.id.item_order_list_tv_need, R.id.item_order_list_tv_status));
        // Rows from the published tab open the detail with type 0.
        assertEquals(0, click(mine, row(published, 0)).getIntExtra("type", -1));

        // The taker published nothing; the serve tab lists the 21 taken, paged.
        app.setmUserinfo(taker);
        ActivityController<UserOrderActivity_> served = Robolectric.buildActivity(UserOrderActivity_.class).setup();
        UserOrderActivity_ orders = served.get();
        // The taker published nothing, so the first tab reports no data and lists zero items.
        waitFor(() -> "暂时没有新的数据".equals(snackbar(orders)));
        assertEquals(0, tab(orders).getRecyclerView().getAdapter().getItemCount());
        orders.findViewById(R.id.act_order_btn_serve).performClick();
        RefreshRecyclerView list = tab(orders);
        // Rows from the serve tab open the detail with type 1.
        assertEquals(1, click(orders, row(list, 0)).getIntExtra("type", -1));
        refreshThenScrollToEnd(list, (OrderListFragment) orders.getFragmentManager().findFragmentById(R.id.act_user_order_fl));
        // Coming back to the tab shows the first page again.
        served.pause().resume();
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 21 && list.getCanLoadMore());
        // An event keeps the tab shown, also when it comes while the screen is stopped.
        EventBus.getDefault().post(new Object());
        served.pause().saveInstanceState(new Bundle()).stop();
        EventBus.getDefault().post(new Object());
        served.restart().resume();
        tab(orders);
        assertEquals(1, orders.getFragmentManager().findFragmentById(R.id.act_user_order_fl).getArguments().getInt("type"));
        // The EventBus tag logged nothing for either post.
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
    }

    @Test
    public void reviewsListPagesOnScrollAfterRefresh() throws Exception {
        UserInfoBean taker = signIn("13800007041"), owner = signIn("13800007042");
        for (int i = 0; i < 21; i++) advance(owner, taker, publish(owner, "保洁" + i, false), 5);
        ServiceRemarkListActivity_ reviews = open(taker, ServiceRemarkListActivity_.class, null);
        RefreshRecyclerView list = reviews.findViewById(R.id.act_remark_list_recyleview);
        waitFor(list::getCanLoadMore);
        refreshThenScrollToEnd(list, reviews);
    }

    @Test
    public void browserLoadsTheUrlWalksBackAndShowsTheEmptyUrlMessage() throws Exception {
        BrowserActivity_ b = Robolectric.buildActivity(BrowserActivity_.class,
                new Intent(app, BrowserActivity_.class).putExtra("url", "http://127.0.0.1/a")).setup().get();
        WebView web = b.findViewById(R.id.pub_browser_webview);
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        // Two history entries give the back key a page to return to, so it goes back instead of
        // closing the screen.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(b.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/c"); // a link tapped
        assertEquals("http://127.0.0.1/c", shadowOf(web).getLastLoadedUrl());
        BrowserActivity_ empty = Robolectric.buildActivity(BrowserActivity_.class).setup().get();
        waitFor(() -> "url为空".equals(snackbar(empty)));
    }
}
