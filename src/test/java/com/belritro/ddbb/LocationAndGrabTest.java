/*
 * Robolectric tests for the location service, the grab list, the grab screen and the handler for
 * tapped push notifications, run against the server that the base class's api() reaches. The tests
 * share the stored position under the SpUtil keys "latitude" and "longitude". store() writes that
 * position, the location service fills it from GPS fixes, and the grab list reads it to sort
 * nearby orders. signIn also makes that user the current one, so publishAt leaves its phone's user
 * signed in, and the last signIn before a screen opens decides whose view it shows. Results arrive
 * asynchronously, so the tests poll with waitFor or idle the main looper.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belritro.corelibrary.util.SpUtil;
import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.ddbb.activity.MainActivity_;
import com.belritro.ddbb.activity.OrderDetailActivity_;
import com.belritro.ddbb.activity.PhotoViewActivity;
import com.belritro.ddbb.activity.RobOrderActivity_;
import com.belritro.ddbb.activity.RobOrderListActivity_;
import com.belritro.ddbb.activity.UserOrderActivity_;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UpLoadBean;
import com.belritro.ddbb.entity.UserInfoBean;
import com.belritro.ddbb.service.LocationService_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location upload, the grab list and grabbing. Each test works at its own point, far from the
 * others', as orders stay open.
 */
public class LocationAndGrabTest extends AppTestBase {
    /**
     * The tests enable only this provider on the shadow location manager, feed fixes through it
     * and read back the requests registered for it.
     */
    private static final String GPS = LocationManager.GPS_PROVIDER;
    /**
     * Snackbar text expected whenever the server refuses a grab, whether from a list row, the grab
     * screen or an order that does not exist.
     */
    private static final String TAKEN = "抢单失败,您的单子被别人抢走啦！";

    /**
     * Flow: the main screen starts LocationService_, which asks for GPS every 1000 ms. The first
     * positive fix is stored as text and the request slows to 60000 ms. The server also receives
     * the position, which a second user's grab list proves.
     */
    @Test
    public void locationServiceStoresAndUploadsFixThenSlowsToOneMinute() throws Exception {
        UserInfoBean me = signIn("13800004001");
        // Blanking the position first means the wait below can pass only once the service has
        // written the fix.
        store("", "");
        Robolectric.buildActivity(MainActivity_.class).setup();
        // The service is built from the very intent MainActivity_ issued during setup, so any
        // extras it carries reach the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService_.class.getName(), started.getComponent().getClassName());
        LocationManager lm = locationManager();
        ServiceController<LocationService_> service = Robolectric.buildService(LocationService_.class, started).create().startCommand(0, 1);
        // 1000 ms is the interval before any fix has been accepted.
        assertEquals(1000L, interval(lm));

        shadowOf(lm).simulateLocation(fix(21.5, 101.25));
        // The fix reaches SpUtil asynchronously, hence the polling; 21.5 prints as exactly "21.5".
        waitFor(() -> "21.5".equals(SpUtil.getString("latitude", "")));
        assertEquals("101.25", SpUtil.getString("longitude", ""));
        // The accepted fix switches the GPS request to one minute.
        assertEquals(60000L, interval(lm));
        // The server keeps the position: a worker standing there sees this user's order first.
        int order = publish(me, "上传位置后的订单").getIntValue("order_id");
        String worker = signIn("13800004002").getAccess_token();
        // The list is queried with longitude before latitude, and the first row must be the order
        // just published at the uploaded point; it is polled until the upload is in.
        waitFor(() -> api().getUnRobOrderList(worker, "101.25", "21.5", 1).getList().get(0).getOrder_id() == order);
        service.destroy();
    }

    /**
     * Three rejections: a fix with a negative latitude is not stored and shows a failure snackbar,
     * disabling GPS shows error code 13, and a fix with nobody signed in is ignored. The interval
     * stays at 1000 ms throughout.
     */
    @Test
    public void locationFixesCountOnlySignedInAndPositiveAndErrorsShow() throws Exception {
        signIn("13800004011");
        store("", "");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        LocationManager lm = locationManager();
        // Only create() is called, so the test relies on the service listening for fixes from
        // creation onwards.
        ServiceController<LocationService_> service = Robolectric.buildService(LocationService_.class).create();

        // -33.9 is a valid latitude but negative, which the service refuses.
        shadowOf(lm).simulateLocation(fix(-33.9, 18.4));
        waitFor(() -> "定位失败,请重启APP再尝试".equals(snackbar(main)));
        assertEquals("", SpUtil.getString("latitude", ""));
        // Still 1000 ms: a refused fix does not slow the request down.
        assertEquals(1000L, interval(lm));

        shadowOf(lm).setProviderEnabled(GPS, false);
        // Only the prefix is checked; whatever follows the code is not compared.
        waitFor(() -> String.valueOf(snackbar(main)).startsWith("location Error, ErrCode:13"));

        // Clearing the user before the next fix is the case under test: a positive fix with no
        // user must be dropped.
        app.clearUserInfo();
        shadowOf(lm).setProviderEnabled(GPS, true);
        // Two seconds of looper time let the work queued by re-enabling the provider run before
        // the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(fix(31.5, 111.5));
        // A plain idle is enough because nothing is expected to change; waitFor would have nothing
        // to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpUtil.getString("latitude", ""));
        assertEquals(1000L, interval(lm));
        service.destroy();
    }

    /**
     * Orders are placed so that any wrong ordering or filtering shows: near at 10.1,20.1, about
     * 0.14 degrees from the stored 10.0,20.0, and far at 20,10, 10 degrees off on each axis.
     */
    @Test
    public void grabListShowsOthersOpenOrdersNearestFirst() throws Exception {
        // "far" lies where swapped latitude and longitude would point; own and taken orders sit
        // at the stored point itself, so they would come first if listed.
        publishAt("13800004021", 20.0, 10.0, "远处的订单");
        publishAt("13800004022", 10.1, 20.1, "近处的订单");
        int taken = publishAt("13800004023", 10.0, 20.0, "已被抢的订单");
        // Grabbing through the API makes this order no longer open before the list is opened.
        api().robOrdeer(signIn("13800004024").getAccess_token(), String.valueOf(taken));
        // publishAt signs this phone in last, so its own order is the one the signed-in user must
        // not see.
        publishAt("13800004025", 10.0, 20.0, "自己的订单");

        // With an empty stored position the list cannot query at all and asks for the location
        // permission instead.
        store("", "");
        Activity none = Robolectric.buildActivity(RobOrderListActivity_.class).setup().get();
        waitFor(() -> "无法获取定位数据，请检查您的定位权限是否打开".equals(snackbar(none)));

        // Stored as text, latitude first, just as the location service writes it.
        store("10.0", "20.0");
        RecyclerView rv = openList();
        assertEquals("近处的订单", rowText(rv, 0, R.id.rob_list_desc));
        assertEquals("远处的订单", rowText(rv, 1, R.id.rob_list_desc));
    }

    @Test
    public void scrollLoadsNextPageAndPullReloadsFirst() throws Exception {
        // 21 orders at one point from one publisher, so distance ties and only the page size and
        // order decide the rows.
        for (int i = 0; i < 21; i++) {
            publishAt("13800004031", 51.0, 131.0, "第" + i + "单");
        }
        // A different user views the list, so none of the 21 orders are filtered out as the
        // viewer's own.
        signIn("13800004032");
        store("51.0", "131.0");
        RecyclerView rv = openList();
        assertEquals(21, rv.getAdapter().getItemCount()); // 20 rows and the load-more footer

        // Scrolling to position 20, the footer, triggers the next page; the smooth scroll needs
        // looper time, given in 200 ms steps inside the wait.
        rv.smoothScrollToPosition(20);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rv.getAdapter().getItemCount() > 21;
        });
        // The 21st order, not the first page again.
        assertEquals("第0单", rowText(rv, 20, R.id.rob_list_desc));

        ((RefreshRecyclerView.SwipeRefreshListener) rv.getContext()).onRefresh();
        // A refresh drops the second page: the count returns to 20 rows plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // With equal distance the newest order comes first: "第20单" was published last and sits in
        // row 0, while "第0单" is the 21st row, on page two.
        assertEquals("第20单", rowText(rv, 0, R.id.rob_list_desc));
    }

    /**
     * The signed-in user grabs from the list row, follows the snackbar to the serve tab to find
     * the order, then grabs the same row again; that second grab is refused and its snackbar
     * action closes the list.
     */
    @Test
    public void rowButtonGrabsThenServeTabShowsOrderAndSecondGrabFails() throws Exception {
        publishAt("13800004041", 61.0, 141.0, "行内抢单");
        signIn("13800004042");
        store("61.0", "141.0");
        RecyclerView rv = openList();
        // The list activity is recovered from the RecyclerView's context because openList returns
        // only the view.
        Activity list = (Activity) rv.getContext();
        assertEquals("行内抢单", rowText(rv, 0, R.id.rob_list_desc));

        row(rv, 0).findViewById(R.id.rob_list_submit).performClick();
        waitFor(() -> "恭喜抢单成功".equals(snackbar(list)));
        // The snackbar's action leads to the user's orders screen; its intent is then built into a
        // real activity.
        clickSnackbarAction(list, "点击去查看详情");
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity orders = Robolectric.buildActivity(UserOrderActivity_.class, next).setup().get();
        // The first tab has to finish loading before the serve tab button is used.
        waitFor(() -> ((RefreshRecyclerView) orders.findViewById(R.id.act_userorder_recyleview)).getRecyclerView().getAdapter() != null);
        orders.findViewById(R.id.act_order_btn_serve).performClick();
        waitFor(() -> {
            RecyclerView served = ((RefreshRecyclerView) orders.findViewById(R.id.act_userorder_recyleview)).getRecyclerView();
            return served.getAdapter() != null && served.getAdapter().getItemCount() > 0
                    && rowText(served, 0, R.id.item_order_list_tv_need).contains("行内抢单");
        });

        // The row is unchanged on screen, but the server now holds the order as taken, so the same
        // click is refused.
        row(rv, 0).findViewById(R.id.rob_list_submit).performClick();
        waitFor(() -> TAKEN.equals(snackbar(list)));
        clickSnackbarAction(list, "关闭页面");
        assertTrue(list.isFinishing());
    }

    /**
     * An order with one uploaded 8x8 PNG is shown in full on the grab screen. A worker grabs it
     * and finds it in the served list, a third user is refused, and an id that does not exist
     * shows "订单不存在" yet still sends the grab, which fails.
     */
    @Test
    public void grabScreenShowsOrderAndGrabsOnceThenFails() throws Exception {
        UserInfoBean publisher = signIn("13800004051");
        File file = File.createTempFile("order", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uploaded file's answer is passed on as the order's image, and later its path is
        // matched against the photo viewer's url.
        UpLoadBean image = api().postFile(publisher.getAccess_token(), file);
        JSONObject order = publish(publisher, "修水管", image);
        // The worker signs in last, so the grab screen opened next acts as the worker.
        String worker = signIn("13800004052").getAccess_token();
        Activity screen = openGrabScreen(order);
        assertEquals("订单需求：修水管", text(screen, R.id.act_order_detail_desc));
        // The address matches the text publish() posted for this publisher's uid.
        assertEquals("服务地址：北京路" + publisher.getUid() + "号", text(screen, R.id.act_order_detail_adress));
        assertEquals("订单号：" + order.getString("order_num"), text(screen, R.id.act_order_detail_num));
        // The price was posted as "88" and is shown with two decimals.
        assertEquals("服务价格：88.00元", text(screen, R.id.act_order_detail_price));
        assertEquals("服务时间：2030-01-01 10:00", text(screen, R.id.act_order_detail_servetime));
        LinearLayout pics = screen.findViewById(R.id.ll_pics);
        // One image was attached, so exactly one thumbnail is expected; tapping it must open the
        // photo viewer.
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).performClick();
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("url").endsWith(image.getImage()));

        screen.findViewById(R.id.act_again_order).performClick();
        waitFor(() -> "恭喜抢单成功".equals(snackbar(screen)));
        // The grab is confirmed on the server: the worker's first served order has this id.
        assertEquals(order.getIntValue("order_id"), api().getServerList(worker, 1).getList().get(0).getId());

        // A third user signs in so the late screen acts as someone who did not grab the order.
        signIn("13800004053");
        Activity late = openGrabScreen(order);
        late.findViewById(R.id.act_again_order).performClick();
        waitFor(() -> TAKEN.equals(snackbar(late)));
        clickSnackbarAction(late, "关闭页面");
        assertTrue(late.isFinishing());

        // No detail to show (no such order): the rob button still asks the server, which refuses.
        Activity none = resumed(RobOrderActivity_.class, new Intent(app, RobOrderActivity_.class).putExtra("oid", "999999"));
        // The id has no order behind it, so the detail fails to load; the button is pressed
        // anyway.
        waitFor(() -> "订单不存在".equals(snackbar(none)));
        none.findViewById(R.id.act_again_order).performClick();
        waitFor(() -> TAKEN.equals(snackbar(none)));
    }

    /**
     * Tapped notifications are routed by the "status" in their JSON extras. Status 1 opens the
     * order detail with "id" and "type", status 2 opens the grab screen with "oid", and both set
     * FLAG_ACTIVITY_NEW_TASK because they are started from outside an activity. Extras that are
     * not JSON start nothing.
     */
    @Test
    public void pushOpenedOpensDetailForStatusOneElseGrabScreenAndNothingForBadExtras() {
        Intent detail = push("{\"status\":1,\"order_id\":\"7\",\"type\":1}");
        assertEquals(new ComponentName(app, OrderDetailActivity_.class), detail.getComponent());
        assertEquals("7", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("type", -1));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent grab = push("{\"status\":2,\"order_id\":\"8\",\"type\":0}");
        assertEquals(new ComponentName(app, RobOrderActivity_.class), grab.getComponent());
        assertEquals("8", grab.getStringExtra("oid"));
        assertTrue((grab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Extras that fail to parse start nothing, so push() returns null.
        assertNull(push("not json"));
    }

    /** Broadcasts a tapped notification as the push SDK does; returns the activity started. */
    private Intent push(String extras) {
        // The category is the app's package, which notification broadcasts carry so that only this
        // app's receiver matches.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The broadcast is delivered on the main looper; idling lets the receiver run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This returns null when the receiver started nothing, which the bad-extras case depends
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Called again at the start of each test, so GPS is enabled even after a test has switched it
     * off.
     */
    private LocationManager locationManager() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS, true);
        return lm;
    }

    private static long interval(LocationManager lm) {
        // Reads the first request registered for GPS; the checks after a fix rely on that entry
        // showing the new interval.
        return shadowOf(lm).getLocationRequests(GPS).get(0).getIntervalMillis();
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(GPS);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current elapsed-realtime clock rather than leaving it at zero.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Both keys are written as text; empty strings stand for no known position.
     */
    private static void store(String lat, String lng) {
        SpUtil.putString("latitude", lat);
        SpUtil.putString("longitude", lng);
    }

    /** Publishes an order through AppApi; returns the server's answer (order_id, order_num). */
    private JSONObject publish(UserInfoBean user, String desc, UpLoadBean... images) {
        api().postAddress(user.getAccess_token(), "北京路" + user.getUid() + "号");
        int address = api().getAddressList(user.getAccess_token()).get(0).getId();
        // The server's data is cast to fastjson's JSONObject, from which callers read order_id and
        // order_num.
        return (JSONObject) api().postOrder(user.getAccess_token(), 1, "2030-01-01 10:00", "88", address, List.of(images), desc).getData();
    }

    /** Signs in, reports the position and publishes an order; returns its id. */
    private int publishAt(String phone, double lat, double lng, String desc) {
        UserInfoBean user = signIn(phone);
        // The position goes up before the order is published, latitude then longitude.
        api().upLoadLocation(user.getAccess_token(), lat, lng);
        return publish(user, desc).getIntValue("order_id");
    }

    /**
     * A fresh list activity reads the stored position when it starts, so store() must run first;
     * the helper waits for at least one item.
     */
    private RecyclerView openList() throws Exception {
        Activity list = Robolectric.buildActivity(RobOrderListActivity_.class).setup().get();
        RecyclerView rv = ((RefreshRecyclerView) list.findViewById(R.id.order_list)).getRecyclerView();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private Activity openGrabScreen(JSONObject order) throws Exception {
        Activity screen = Robolectric.buildActivity(RobOrderActivity_.class, new Intent(app, RobOrderActivity_.class)
                .putExtra("oid", order.getString("order_id"))).setup().get();
        // The detail loads asynchronously; the prefix appears only once the answer has been bound.
        waitFor(() -> text(screen, R.id.act_order_detail_desc).startsWith("订单需求："));
        return screen;
    }

    /** Scrolls the row into view and lays the list out; returns the row's view. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Measuring and laying out at the current size makes RecyclerView bind the scrolled-to row
        // at once; without it findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickSnackbarAction(Activity activity, String label) {
        // Uses the support design library's id for the snackbar action and checks the label before
        // clicking, so a wrong snackbar fails here rather than with a later symptom.
        TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(label, action.getText().toString());
        action.performClick();
    }
}
