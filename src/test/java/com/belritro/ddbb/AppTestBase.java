package com.belritro.ddbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.belritro.corelibrary.net.NetClient;
import com.belritro.corelibrary.util.BaseActivityManager;
import com.belritro.ddbb.base.APP;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserInfoBean;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on the port of Constant.HOSTURL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected APP app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(URI.create(Constant.HOSTURL).getPort());
        }
        app = (APP) RuntimeEnvironment.getApplication();
        Field api = AppApi.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** Lets the background work of this test end and reach its screens, then closes them. */
    @After
    public void closeScreens() throws Exception {
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        BaseActivityManager.getInstance().finishAllActivity();
    }

    /**
     * Opens the screen and starts the background work it asked for once it is resumed, as a
     * network slower than the local server does, so that its error broadcasts find its receiver.
     */
    protected <T extends Activity> T resumed(Class<T> type, Intent intent) {
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        }
    }

    protected AppApi api() {
        return AppApi.getsInstance(app);
    }

    /** The taker grabs the order and both move it through AppApi up to the given status. */
    protected void advance(UserInfoBean owner, UserInfoBean taker, int id, int to) throws Exception {
        String o = owner.getAccess_token(), t = taker.getAccess_token(), s = String.valueOf(id);
        api().robOrdeer(t, s);
        if (to > 1) api().confirmServer(o, id);
        if (to > 2) api().confirmServerComplete(t, s);
        if (to > 3) paid(new JSONObject(api().getPayMsg(o, s, "wx")).getJSONObject("data").getString("id"));
        if (to > 4) api().comment(o, "好", 5, 4, 3, s);
    }

    /** Plays the payment provider's notice to the server. */
    protected void paid(String chargeId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("charge_id", chargeId);
        assertTrue(NetClient.getInstance(app).postResult("/v1/order-pay/notify", map).contains("\"200\""));
    }

    /** Signs in through AppApi with the code the server printed, as LoginActivity does. */
    protected UserInfoBean signIn(String phone) {
        AppApi api = AppApi.getsInstance(app);
        api.getAuthCode(phone);
        UserInfoBean user = api.login(phone, server.lastCode(phone));
        app.setmUserinfo(user);
        return user;
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Idles the main looper until the condition holds, for background work and its UI posts. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
