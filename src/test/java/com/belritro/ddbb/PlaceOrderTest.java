/*
 * Drives the order form, the multi-select album, the camera path and the add-address screen
 * through their views, then checks what the server lists for the signed-in user. Before each test
 * a content provider is registered under the media store authority and filled with three JPEGs,
 * which the album queries. Helpers build each activity, click its views, wait with waitFor until a
 * step settles, and hand a finished activity's result back to the form with receiveResult. The
 * form and the album pass the free slots in the max_selected_num_key extra and the picks in
 * file_path_key.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.belritro.ddbb.activity.AddAddresActivity_;
import com.belritro.ddbb.activity.MultipleAlbumActivity_;
import com.belritro.ddbb.activity.PlaceOrderActivity_;
import com.belritro.ddbb.activity.TakePicByCameralActivity;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.PersonArdessBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing an order with photos from the album and the camera, the form's messages, the album's
 * limit, and adding an address.
 */
public class PlaceOrderTest extends AppTestBase {

    /** The device's image store: the _ID and DATA rows MultipleAlbumActivity reads. */
    public static class Media extends ContentProvider {
        /**
         * Paths kept in insertion order; row i gets _ID i + 1, so ids start at one and match the
         * number that insert puts at the end of its Uri.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores selection, arguments and sort order, so every query gets all rows in insertion
         * order. The projection must name exactly two columns, id first and path second, because
         * MatrixCursor.addRow throws when the value count differs from the column count.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{i + 1, paths.get(i)});
            return c;
        }
        /**
         * Reads only the DATA value; the Uri ends in the new row count, so the third insert
         * returns an id of 3, the same _ID that query gives that row.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            paths.add(v.getAsString(MediaStore.Images.Media.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }
        /** The scan a camera intent's output file goes through: it keeps its file Uri. */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Wraps the path argument as a file Uri under EXTRA_STREAM, whatever method name is
            // called.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Three JPEGs 60, 70 and 80 px wide in the store; the album shows the newest first. */
    @Before
    public void photos() throws Exception {
        // Spinner selection as on a device: the listener gets the row view after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Registers Media under MediaStore.AUTHORITY so the app's media queries and inserts reach
        // it; this must come before the inserts below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            // With i = 0, 1 and 2 the widths are 60, 70 and 80 at height 30, so image() can later
            // tell the picks apart by width.
            File f = jpeg(new File(app.getCacheDir(), "camera/p" + i + ".jpg"), 60 + i * 10, 30);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            // Goes through the resolver, so Media.paths gets the three paths in this order with
            // ids one to three.
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /**
     * Clears the property the setup set, so later tests use the default spinner selection.
     */
    @After
    public void spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Creates the parent directories, writes a blank w by h bitmap as a JPEG at quality 90 over
     * any existing file, and returns the same File.
     */
    private static File jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** "image/jpeg 20x40" for a JPEG of that size. */
    private static String image(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are loaded and the size is the one stored in the
        // file, before any EXIF rotation is applied.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outMimeType + " " + o.outWidth + "x" + o.outHeight;
    }

    /** Signs in, saves the address if one is given and opens the form once its lists are loaded. */
    private PlaceOrderActivity_ openForm(String phone, String address) throws Exception {
        String token = signIn(phone).getAccess_token();
        // A null address skips the post and leaves the user with no saved address, which the
        // add-address test needs.
        if (address != null) AppApi.getsInstance(app).postAddress(token, address);
        PlaceOrderActivity_ form = Robolectric.buildActivity(PlaceOrderActivity_.class).setup().get();
        // The type spinner gets its adapter once the form's lists arrive; waiting for it keeps
        // later selections from racing that load.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_type)).getAdapter() != null);
        return form;
    }

    /** The newest order in the user's published orders, as the server lists it. */
    private JSONObject published() {
        // Takes element 0, so it must be called only after a post has finished; on an empty list
        // it throws IndexOutOfBoundsException.
        return AppApi.getsInstance(app).getList(JSONObject.class, "/v1/order/index?access_token="
                + app.getmUserinfo().getAccess_token(), new ArrayMap<String, String>()).getList().get(0);
    }

    /** Taps the add tile and a popup entry; returns what the form started for a result. */
    private IntentForResult popup(Activity form, int entry) {
        form.findViewById(R.id.add_photo_rl).performClick();
        // The add tile opens a popup window; the entry id chooses album or camera, and the form
        // then starts an activity for result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // Null when the entry started nothing for result; each call takes the intent off the
        // queue.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /**
     * Builds the album from the given intent and taps grid positions in order. A repeated tap on a
     * picked cell unpicks it, and taps past the limit are refused, as the limit test shows.
     */
    private MultipleAlbumActivity_ album(Intent intent, int... taps) {
        MultipleAlbumActivity_ album = Robolectric.buildActivity(MultipleAlbumActivity_.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.multiple_gv);
        for (int position : taps) grid.performItemClick(null, position, position);
        return album;
    }

    /** Picks photos in the album the form opens with the given slots; done hands them back. */
    private void pick(Activity form, int slots, int... taps) throws Exception {
        IntentForResult started = popup(form, R.id.choose_photo_tv);
        // The album's slot count is the form's remaining room; -1 is returned only when the extra
        // is absent.
        assertEquals(slots, started.intent.getIntExtra("max_selected_num_key", -1));
        MultipleAlbumActivity_ album = album(started.intent, taps);
        album.findViewById(R.id.top2_right_finish_tv).performClick();
        // The finish tap ends the album; waiting first ensures the result code and intent read on
        // the next line are the ones the album set.
        waitFor(album::isFinishing);
        // Delivers the album's own code and intent to the form under the request of the original
        // start, as if the album had returned.
        shadowOf(form).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** The tiles in the first photo row: photos, then the add tile while there is room. */
    private static LinearLayout tiles(Activity form) {
        return form.findViewById(R.id.add_photo_first_row);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills need and price and taps post; empty strings are passed as they are so the form's
     * refusals can be tested.
     */
    private static void post(Activity form, String need, String price) {
        ((EditText) form.findViewById(R.id.act_issue_task_et_need)).setText(need);
        ((EditText) form.findViewById(R.id.act_place_et_service_price)).setText(price);
        form.findViewById(R.id.act_co_photo_post_btn).performClick();
    }

    @Test
    public void publishesOrderWithTwoAlbumPhotos() throws Exception {
        // A saved address gives the form one to post; spinner row 2 is the type the server then
        // reports as work_id 3.
        PlaceOrderActivity_ form = openForm("13800005001", "幸福路8号");
        ((Spinner) form.findViewById(R.id.spinner_type)).setSelection(2);
        // Tapping the service time field opens a dialog whose custom view holds a container with a
        // date picker first and a time picker second.
        form.findViewById(R.id.act_issue_task_et_service_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2030, 4, 6);
        // updateDate takes a zero-based month, so 4 reaches the field as 05; hour 7 and minute 8
        // are padded to two digits each.
        TimePicker time = (TimePicker) pickers.getChildAt(1);
        time.setHour(7);
        time.setMinute(8);
        // The positive button writes hour:minute without seconds, unlike the default value the
        // next test reads.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2030-05-06 07:08".equals(text(form, R.id.act_place_et_service_time)));

        // Three slots are offered; the grid shows the newest first, so positions 0 and 2 are the
        // 80 px and 60 px photos.
        pick(form, 3, 0, 2);
        // Two photos plus the add tile make three children, since one slot is still free.
        assertEquals(3, tiles(form).getChildCount());
        post(form, "修空调", "120");
        // The form finishes once the server accepts the order with its uploaded photos.
        waitFor(form::isFinishing);
        assertEquals("发布订单成功！", ShadowToast.getTextOfLatestToast());

        JSONObject order = published();
        assertEquals("3", order.getString("work_id"));
        assertEquals("幸福路8号", order.getString("address"));
        assertEquals("2030-05-06 07:08", order.getString("server_time"));
        // The price typed as 120 comes back with two decimals.
        assertEquals("120.00", order.getString("server_price"));
        assertEquals("修空调", order.getString("desc"));
        assertEquals(2, order.getJSONArray("image").size());
        // Stored image paths are relative to Constant.HOSTURL; fetching the second one checks that
        // the upload is served as a JPEG.
        URL upload = new URL(Constant.HOSTURL + order.getJSONArray("image").getString(1));
        assertEquals("image/jpeg", upload.openConnection().getContentType());
    }

    @Test
    public void emptyNeedOrPriceIsRefusedThenPostsWithoutPhotosAtShownTime() throws Exception {
        PlaceOrderActivity_ form = openForm("13800005002", "人民路1号");
        // The form opens with a default time that includes seconds and ends in a space, as the
        // regex requires.
        String shown = text(form, R.id.act_place_et_service_time);
        assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d "));
        // An empty need is refused with a snackbar before any request is made.
        post(form, "", "80");
        waitFor(() -> "请输入您的需求！".equals(snackbar(form)));
        // Running the main looper five seconds lets the snackbar's display time end, so the next
        // message is seen fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(form));
        post(form, "通下水道", "");
        waitFor(() -> "请输入服务价格！".equals(snackbar(form)));
        // The user's first page of issued orders is still empty, so neither refusal posted
        // anything.
        assertTrue(AppApi.getsInstance(app).getIssueList(app.getmUserinfo().getAccess_token(), 1).getList().isEmpty());

        post(form, "通下水道", "80");
        waitFor(form::isFinishing);
        // The default time is posted with its trailing space trimmed but its seconds kept.
        assertEquals(shown.trim(), published().getString("server_time"));
        // With no picks the order still has an image array, just an empty one.
        assertTrue(published().getJSONArray("image").isEmpty());
    }

    @Test
    public void albumLimitRefusesPickPastIt() throws Exception {
        // An intent straight to the album with a limit of two, as the form sends when two slots
        // remain.
        Intent limited = new Intent(app, MultipleAlbumActivity_.class).putExtra("max_selected_num_key", 2);
        // Before any tap the label shows the limit; after taps it shows picked over limit.
        assertEquals("可选择2张", text(album(limited), R.id.page_label_tv));
        // The third tap is refused at the limit, so the label stays at 2/2.
        MultipleAlbumActivity_ album = album(limited, 0, 1, 2);
        assertEquals("2/2", text(album, R.id.page_label_tv));
        GridView grid = album.findViewById(R.id.multiple_gv);
        // Tapping a picked cell unpicks it and frees a slot for position 2.
        grid.performItemClick(null, 0, 0);
        assertEquals("1/2", text(album, R.id.page_label_tv));
        grid.performItemClick(null, 2, 2);
        assertEquals("2/2", text(album, R.id.page_label_tv));
        album.findViewById(R.id.top2_right_finish_tv).performClick();
        waitFor(album::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The picks come back in pick order: position 1 (70 px) and then position 2 (60 px), as
        // the sizes below check.
        List<String> paths = shadowOf(album).getResultIntent().getStringArrayListExtra("file_path_key");
        assertEquals(2, paths.size());
        // The returned files lie in getImageCheDir rather than the camera folder of the originals;
        // the appended slash matches that directory string, which ends in one.
        assertEquals(TakePicByCameralActivity.getImageCheDir(app), new File(paths.get(0)).getParent() + "/");
        assertEquals("image/jpeg 70x30", image(paths.get(0)));
        assertEquals("image/jpeg 60x30", image(paths.get(1)));

        // Without the extra there is no limit and the label counts picks alone.
        MultipleAlbumActivity_ free = album(new Intent(app, MultipleAlbumActivity_.class), 0, 1);
        assertEquals("已选择2张", text(free, R.id.page_label_tv));
        // Back finishes the album at once with RESULT_CANCELED and no paths.
        free.findViewById(R.id.back_tv).performClick();
        assertTrue(free.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(free).getResultCode());
    }

    @Test
    public void cameraShotIsTurnedUprightAndAddTileLeavesAtThreePhotos() throws Exception {
        PlaceOrderActivity_ form = openForm("13800005003", "建设路5号");
        // The camera entry starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file Uri; writing a
        // 40x20 JPEG there plays the camera's part.
        IntentForResult shot = popup(form, R.id.take_photo_tv);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File out = jpeg(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40, 20);
        ExifInterface exif = new ExifInterface(out.getPath());
        // A rotate-90 EXIF tag checks that the form turns the shot upright: the saved copy is
        // 20x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera result carries no data intent; the form reads the file it named.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // One photo plus the add tile.
        waitFor(() -> tiles(form).getChildCount() == 2);
        // Exactly one file lands in the image cache directory, the turned copy.
        File[] saved = new File(TakePicByCameralActivity.getImageCheDir(app)).listFiles();
        assertEquals(1, saved.length);
        assertEquals("image/jpeg 20x40", image(saved[0].getPath()));

        // With one photo taken the album gets two slots, and picking both fills all three.
        pick(form, 2, 0, 1);
        assertEquals(3, tiles(form).getChildCount());
        // At three photos the add tile is taken out of the hierarchy, so findViewById returns
        // null.
        assertNull(form.findViewById(R.id.add_photo_rl));
        // Removing the first photo brings the add tile back as the third child, after the two
        // photos left.
        tiles(form).getChildAt(0).findViewById(R.id.close_img_iv).performClick();
        assertEquals(3, tiles(form).getChildCount());
        assertEquals(R.id.add_photo_rl, tiles(form).getChildAt(2).getId());
        post(form, "拍照的订单", "50");
        waitFor(form::isFinishing);
        // Only the two remaining photos are uploaded.
        assertEquals(2, published().getJSONArray("image").size());
    }

    @Test
    public void addressAddedFromTheFormAndEmptyOneRefused() throws Exception {
        PlaceOrderActivity_ form = openForm("13800005004", null);
        Spinner spinner = form.findViewById(R.id.spinner_address);
        // With no saved address the address spinner is hidden; the address row then starts the
        // add-address screen for result.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        form.findViewById(R.id.act_place_rl_addres).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddAddresActivity_.class.getName(), started.intent.getComponent().getClassName());
        AddAddresActivity_ screen = Robolectric.buildActivity(AddAddresActivity_.class, started.intent).setup().get();
        // An empty address is refused with a message, and nothing is saved on the server.
        screen.findViewById(R.id.act_addres_add_btn).performClick();
        waitFor(() -> "请填写正确的地址".equals(snackbar(screen)));
        String token = app.getmUserinfo().getAccess_token();
        assertTrue(AppApi.getsInstance(app).getAddressList(token).isEmpty());

        ((EditText) screen.findViewById(R.id.act_addres_et)).setText("长安街1号");
        screen.findViewById(R.id.act_addres_add_btn).performClick();
        // A filled address is posted, and the screen finishes with RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<PersonArdessBean> saved = AppApi.getsInstance(app).getAddressList(token);
        assertEquals(1, saved.size());
        assertEquals("长安街1号", saved.get(0).getAddress());

        // Handing RESULT_OK back makes the form reload its addresses, show the spinner and select
        // the new one.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> spinner.getVisibility() == View.VISIBLE && spinner.getAdapter().getCount() == 1);
        assertEquals("长安街1号", ((PersonArdessBean) spinner.getSelectedItem()).getAddress());
    }
}
