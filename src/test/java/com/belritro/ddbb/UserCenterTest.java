/*
 * Drives the user centre, the profile, crop, work-type and address screens, checking each change
 * against what the server returns for the signed-in user. Photos are written as sideways JPEGs,
 * handed to the profile as album or camera results, cropped and uploaded; the test then reads the
 * image view and downloads what the server stored. The profile field keeps the controller of the
 * last profile opened, so a test can pause and resume it around screens opened on top. Helpers
 * advance the main looper's clock so timed posts and image loading can finish while waitFor polls.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.ddbb.activity.*;
import com.belritro.ddbb.entity.UserInfoBean;
import com.belritro.ddbb.util.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, the profile (name, avatar, ID card), work types and addresses. */
public class UserCenterTest extends AppTestBase {
    /**
     * Set by openProfile to the last profile built.
     */
    private ActivityController<UserInfoActivity_> profile;

    /** The device's media store, which indexes a file Uri handed to the camera (target SDK below 30). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every call returns a files Uri with id 1, whatever file was named.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Queries return null, so the media store has no rows here.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Fetches a fresh server copy of the signed-in user on each call, so assertions see saved
     * changes and not the app's cached user.
     */
    private UserInfoBean server() { return api().getUserInfo(app.getmUserinfo().getAccess_token()); }
    private static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString().trim(); }
    /**
     * The menu item toggles edit mode: one click enables the fields, the next one saves.
     */
    private static void menu(Activity a) { shadowOf(a).clickMenuItem(R.id.action_search); }

    /**
     * Advances the clock and returns true so it can lead a && chain inside waitFor, running on
     * each poll.
     */
    private static boolean passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /**
     * Clicks a button of the latest dialog, then idles so the click's work runs before the next
     * line.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserInfoActivity_ openProfile() throws Exception {
        profile = Robolectric.buildActivity(UserInfoActivity_.class).setup();
        // The phone field fills once the user's details load, so a non-empty field means the form
        // is populated.
        waitFor(() -> !text(profile.get(), R.id.act_userinfo_et_phone).isEmpty());
        return profile.get();
    }

    @Test
    public void userCentreOpensItsScreensWithTheServersBalanceAndCard() throws Exception {
        UserInfoBean owner = signIn("13800006001");
        String p = owner.getAccess_token();
        api().postAddress(p, "人民路1号");
        // The owner posts an order worth 12.5 at its first address.
        api().postOrder(p, 1, "2026-12-20 10:00", "12.5", api().getAddressList(p).get(0).getId(), new ArrayList<>(), "打扫");
        UserInfoBean worker = signIn("13800006002");
        String me = worker.getAccess_token();
        // advance moves the order through 4 steps with the worker, whose balance then shows the
        // order's 12.5.
        advance(owner, worker, api().getIssueList(p, 1).getList().get(0).getId(), 4);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.act_main_ll_centre).performClick();
        ActivityController<UserCenterActivity_> controller = Robolectric.buildActivity(UserCenterActivity_.class, next(main)).setup();
        UserCenterActivity_ centre = controller.get();
        waitFor(() -> "余额：12.50元".equals(text(centre, R.id.act_center_tv_money)));
        int[] ids = {R.id.act_center_tv_info, R.id.act_center_tv_order, R.id.act_center_tv_account, R.id.act_center_tv_remark};
        Class<?>[] screens = {UserInfoActivity_.class, UserOrderActivity_.class, AccountDetailActivity_.class, ServiceRemarkListActivity_.class};
        // Each entry starts its screen; next takes the intent off the queue, so each check sees
        // its own.
        for (int i = 0; i < ids.length; i++) {
            centre.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(centre).getComponent().getClassName());
        }
        centre.findViewById(R.id.act_center_tv_withdraw).performClick();
        Intent withdraw = next(centre);
        assertEquals(WithdrawActivity_.class.getName(), withdraw.getComponent().getClassName());
        // The balance goes to withdraw as text with two decimals.
        assertEquals("12.50", withdraw.getStringExtra("money"));
        centre.findViewById(R.id.act_center_tv_card).performClick();
        BindCardActivity_ form = Robolectric.buildActivity(BindCardActivity_.class, next(centre)).setup().get();
        // Before a card is bound the card screen shows the card number entry field.
        waitFor(() -> form.findViewById(R.id.act_et_cardnum) != null);

        // A card bound and money withdrawn meanwhile: the centre reads the account again on its return.
        controller.pause();
        api().bindUserCard(me, "6222020200001234", "工商银行");
        api().widthDraw(me, "2.5");
        controller.resume();
        // 12.50 minus the 2.5 withdrawn gives 10.00 once the centre resumes.
        waitFor(() -> "余额：10.00元".equals(text(centre, R.id.act_center_tv_money)));
        centre.findViewById(R.id.act_center_tv_card).performClick();
        BindCardActivity_ card = Robolectric.buildActivity(BindCardActivity_.class, next(centre)).setup().get();
        waitFor(() -> card.findViewById(R.id.act_bind_banknum) != null);
        // With a card bound the screen shows the bound number instead.
        assertEquals("6222020200001234", text(card, R.id.act_bind_banknum));
    }

    @Test
    public void nameIsEditedSavedAndReadBackAndAnEmptyNameIsRefused() throws Exception {
        signIn("13800006003");
        UserInfoActivity_ info = openProfile();
        EditText name = info.findViewById(R.id.act_userinfo_et_name);
        // The name defaults to the phone and the address field is empty; the fields stay off until
        // the menu enters edit mode.
        assertEquals("13800006003", name.getText().toString());
        assertEquals("", text(info, R.id.act_login_tv_location_type));
        assertFalse(name.isEnabled());
        menu(info);
        assertTrue(name.isEnabled());
        name.setText("");
        // Saving an empty name leaves edit mode and shows a message, and the server keeps its
        // name.
        menu(info);
        assertFalse(name.isEnabled());
        waitFor(() -> "请填写用户名".equals(snackbar(info)));
        assertEquals("13800006003", server().getDetail().getUsername());

        menu(info);
        name.setText("张师傅");
        menu(info);
        waitFor(() -> "张师傅".equals(server().getDetail().getUsername()));
        // A newly opened profile reads the saved name back.
        assertEquals("张师傅", text(openProfile(), R.id.act_userinfo_et_name));
    }

    /** A 40x20 JPEG, left half red and right half blue, whose EXIF says to turn it 90 degrees. */
    private static File sidewaysPhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Blue fills the whole bitmap, then clipping to the left 20x20 and drawing red paints the
        // left half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 20, 20);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Rotate-90 tells readers to turn it clockwise, which puts the red left half on top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** Turned upright and cropped: a square, red on top and blue below. */
    private static void assertUprightSquare(Bitmap bitmap) {
        // Samples the middle column 2 px from the top and from the bottom; w also serves as the
        // height because the square is checked. For w = 20 the bottom sample is at y = 17, and the
        // loose thresholds allow for JPEG colour drift.
        int w = bitmap.getWidth(), top = bitmap.getPixel(w / 2, 2), bottom = bitmap.getPixel(w / 2, w - 3);
        assertEquals(w, bitmap.getHeight());
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60 && Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    /** Taps 完成 in the crop the profile started, hands its result back and waits for the upload to show. */
    private void cropInto(UserInfoActivity_ info, int view) throws Exception {
        // The profile started the crop for result; its intent carries the source picture.
        Intent start = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        // Hands the crop's own code and intent back under the original request.
        shadowOf(info).receiveResult(start, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView image = info.findViewById(view);
        // Picasso hands on its pictures in batches after a delay: let the clock run.
        waitFor(() -> passTime(100) && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);
        // Width 20 is the short side of the 40x20 source, the size of the square the crop gives
        // here.
        assertUprightSquare(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static Bitmap download(String url) throws Exception {
        // Decodes the bytes at url; BitmapFactory gives null when they are no image.
        return BitmapFactory.decodeStream(new URL(url).openStream());
    }

    @Test
    public void avatarFromTheAlbumAndIdCardFromTheCameraAreTurnedCroppedUploadedAndSaved() throws Exception {
        signIn("13800006004");
        UserInfoActivity_ info = openProfile();
        menu(info);
        info.findViewById(R.id.act_userinfo_civ_head).performClick();
        // The positive button picks from the album and the negative one opens the camera, as the
        // two uses here show.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent pick = next(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = sidewaysPhoto(new File(app.getCacheDir(), "album/p1.jpg"));
        // An album result carries the picked file Uri as its data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropInto(info, R.id.act_userinfo_civ_head);
        // Cropping alone uploads nothing; the server picture changes only after the menu save.
        assertNull(server().getDetail().getPicture());
        menu(info);
        waitFor(() -> server().getDetail().getPicture() != null);
        assertUprightSquare(download(server().getDetail().getPicture()));
        // The card has no front image yet.
        assertNull(server().getUserCard().getFront_image());

        // The ID card from the camera.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        menu(info);
        info.findViewById(R.id.act_login_iv_id_card).performClick();
        // The negative button opens the camera.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        Intent shot = next(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera writes into the media store entry of the file the profile named.
        sidewaysPhoto(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp"));
        // The camera result has no data; the profile reads the file it named.
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        cropInto(info, R.id.act_login_iv_id_card);
        menu(info);
        waitFor(() -> server().getUserCard().getFront_image() != null);
        // One photo fills both sides of the card.
        assertEquals(server().getUserCard().getFront_image(), server().getUserCard().getOpposite_image());
        assertUprightSquare(download(server().getUserCard().getFront_image()));
        // The card image is uploaded apart from the avatar and gets its own path.
        assertNotEquals(server().getDetail().getPicture(), server().getUserCard().getFront_image());

        // A picked photo that can't be read (not the one picked before): the crop ends without a
        // result, which the profile ignores.
        info.findViewById(R.id.act_userinfo_civ_head).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // A file that is never written.
        File gone = new File(app.getCacheDir(), "album/gone.jpg");
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        Intent start = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        // The crop finishes as soon as it is set up, with RESULT_CANCELED.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // Handing the cancel back leaves the profile as it is; the test ends without an error.
        shadowOf(info).receiveResult(start, Activity.RESULT_CANCELED, null);
    }

    /**
     * Searches only the rows currently laid out; a row that isn't laid out throws AssertionError.
     */
    private static CompoundButton workBox(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.act_work_item_tv_type);
            if (row != null && name.equals(row.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.act_work_item_checkbox);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void workTypesShowTheUsersOwnCheckedAndSaveTheChecked() throws Exception {
        signIn("13800006006");
        // Saves work type id 2 on the server before the profile opens, which shows it by name.
        api().updateWorkerMsg(app.getmUserinfo().getAccess_token(), List.of("2"));
        UserInfoActivity_ info = openProfile();
        assertEquals("搬家", text(info, R.id.act_login_tv_craft_type));
        menu(info);
        info.findViewById(R.id.act_login_rl_craft).performClick();
        UserWorkActivity_ work = Robolectric.buildActivity(UserWorkActivity_.class, next(info)).setup().get();
        RecyclerView list = ((RefreshRecyclerView) work.findViewById(R.id.act_user_work_recyleview)).getRecyclerView();
        // More than two rows laid out means the list has loaded.
        waitFor(() -> list.getChildCount() > 2);
        assertTrue(workBox(list, "搬家").isChecked());
        assertFalse(workBox(list, "保洁").isChecked());
        // Checks two types and unchecks the one that was saved.
        workBox(list, "保洁").performClick();
        workBox(list, "家电维修").performClick();
        workBox(list, "搬家").performClick();
        menu(work);
        waitFor(work::isFinishing);
        // Two types are saved on the server.
        assertEquals(2, server().getWork().size());
        // Back on the profile, its save shows them.
        menu(info);
        waitFor(() -> "保洁、家电维修".equals(text(info, R.id.act_login_tv_craft_type)));
    }

    @Test
    public void workTypesSaveDoesNothingWhileTheListIsMissing() throws Exception {
        // The token is replaced after sign-in, so the work list request is refused.
        signIn("13800006008").setAccess_token("expired");
        UserWorkActivity_ work = resumed(UserWorkActivity_.class, new Intent(app, UserWorkActivity_.class));
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the expired sign-in warning, no list
        menu(work);
        // With no list loaded, the save raises no progress dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /**
     * Each row is a TextView; texts are returned in layout order.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void addressesAreListedDeletedByLongClickAndAddedThroughTheForm() throws Exception {
        String token = signIn("13800006007").getAccess_token();
        api().postAddress(token, "解放路8号");
        api().postAddress(token, "人民路3号");
        UserInfoActivity_ info = openProfile();
        // The profile shows the newest address.
        assertEquals("人民路3号", text(info, R.id.act_login_tv_location_type));
        menu(info);
        info.findViewById(R.id.act_login_rl_location).performClick();
        profile.pause(); // as on a device: only the screen on top hears the server's refusals
        UserAddresActivity_ addresses = Robolectric.buildActivity(UserAddresActivity_.class, next(info)).setup().get();
        RecyclerView list = addresses.findViewById(R.id.act_user_addres_rv);
        // The addresses are listed oldest first.
        waitFor(() -> shown(list).equals(List.of("解放路8号", "人民路3号")));

        // One gone from the server meanwhile: its deletion is refused and the list stays.
        api().deleteUserAddress(token, String.valueOf(api().getAddressList(token).get(0).getId()));
        // Long-clicking the first row asks for confirmation; the server refuses because that
        // address is gone.
        list.getChildAt(0).performLongClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "地址不存在".equals(snackbar(addresses)));
        assertEquals(List.of("解放路8号", "人民路3号"), shown(list));
        // Lets the refusal's snackbar time out, so the next message is new.
        passTime(4000);
        list.getChildAt(1).performLongClick();
        // The confirm dialog names the address of the row.
        TextView asked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("人民路3号", asked.getText().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The list ends empty although only one row was deleted here, because the other one had
        // already gone from the server.
        waitFor(() -> shown(list).isEmpty() && "地址已删除".equals(snackbar(addresses)));
        assertTrue(api().getAddressList(token).isEmpty());

        addresses.findViewById(R.id.act_user_addres_btn_add).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
        AddAddresActivity_ form = Robolectric.buildActivity(AddAddresActivity_.class, add).setup().get();
        ((EditText) form.findViewById(R.id.act_addres_et)).setText("中山路12号");
        form.findViewById(R.id.act_addres_add_btn).performClick();
        waitFor(form::isFinishing);
        // Passes only the result code with no data; the list reloads from the server.
        shadowOf(addresses).receiveResult(add, shadowOf(form).getResultCode(), null);
        waitFor(() -> shown(list).equals(List.of("中山路12号")));

        // Back on the profile, its save shows the address.
        profile.resume();
        menu(info);
        // The resumed profile shows the new address after its save.
        waitFor(() -> "中山路12号".equals(text(info, R.id.act_login_tv_location_type)));
    }
}
