/*
 * Tests the profile and settings screens and a few utilities against the served answers.
 * MyWordActivity saves name, sex, date and area picks to the server and reports result 1001, after
 * a failed first try. The me tab crops a head image, uploads it and reloads user_info. A separate
 * task call shows a refused upload. SettingActivity is checked for the switch animation, the
 * summed cache size with its format, and logout. SPUtils round trips and DatabaseHelper lookups
 * are tested directly.
 */
package com.valranix.master;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valranix.master.database.DatabaseHelper;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.main.HomeActivity;
import com.valranix.master.me.MeFragment;
import com.valranix.master.me.MyWordActivity;
import com.valranix.master.me.OpinionAcitivity;
import com.valranix.master.me.SettingActivity;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.UpLoadImageTask;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.CascadingMenuView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppCase {

    /**
     * Returns the TextView itself, so tests can both set and read its text.
     */
    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Name, sex, birthday, both area picks and address are saved on the server; result 1001; a failed request shows 保存失败. */
    @Test
    public void profileSaves() {
        loggedIn();
        MyWordActivity a = open(MyWordActivity.class);
        text(a, R.id.et_word_nickName).setText("小明");
        a.findViewById(R.id.rb_me_nan).performClick();
        click(a, R.id.et_word_date);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so (1990, 2, 7) shows as 1990-3-7.
        d.updateDate(1990, 2, 7);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-3-7", text(a, R.id.et_word_date).getText().toString());

        click(a, R.id.et_word_area);
        CascadingMenuView menu = (CascadingMenuView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(menu, 0, 0);
        pick(menu, 1, 0);
        // Two picks, 0 then 0, end the choice at two levels, giving 北京-东城. The next three picks,
        // 18, 0, 0, give three levels.
        assertEquals("北京-东城", text(a, R.id.et_word_area).getText().toString());
        click(a, R.id.et_word_area);
        pick(menu, 0, 18);
        pick(menu, 1, 0);
        pick(menu, 2, 0);
        assertEquals("广东-广州-荔湾", text(a, R.id.et_word_area).getText().toString());

        text(a, R.id.et_word_address).setText("人民路1号");
        // The first save fails under the failing answers and shows 保存失败. Clearing VolleyTool.queue
        // lets the second save be answered.
        answerAll(null);
        click(a, R.id.tv_update_phoneNum);
        waitFor(() -> "保存失败".equals(toast()));
        VolleyTool.queue = null;
        click(a, R.id.tv_update_phoneNum);
        waitFor(a::isFinishing);
        // A successful save finishes the screen with result code 1001.
        assertEquals(1001, shadowOf(a).getResultCode());
        UserEntity u = (UserEntity) call(l -> URLUtils.getUserInformation(app, l))[1];
        // The fields are read back from the server in this order. The area is expected from
        // getAddress and the street from getBirth.
        assertEquals("小明|男|1990-3-7|广东-广州-荔湾|人民路1号", u.getUser_name() + "|" + u.getSex() + "|"
                + u.getBirthday() + "|" + u.getAddress() + "|" + u.getBirth());
    }

    /**
     * Clicks one item in one cascading list, with a null view. Idling lets the next list fill
     * before the following pick.
     */
    private static void pick(CascadingMenuView menu, int list, int position) {
        ((ListView) menu.getChildAt(list)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A crop result without a bitmap is passed over; the crop's bitmap is saved, uploaded over https, the pic serves it and the me tab reloads. */
    @Test
    public void croppedHeadUploads() throws Exception {
        loggedIn();
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.rb_me).performClick();
        // The tag follows the FragmentPagerAdapter form "android:switcher:<pager id>:<item id>".
        // Item 3 is the me tab's page.
        MeFragment me = (MeFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_home + ":3");
        Uri album = Uri.parse("content://media/external/images/media/1");
        me.photoZoom(album, 300);
        // photoZoom starts the crop. A result with no "data" extra is passed over, and a second
        // crop is started for the real result.
        shadowOf(home).receiveResult(started(home), Activity.RESULT_OK, new Intent().putExtra("other", 1));
        me.photoZoom(album, 300);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(home).receiveResult(started(home), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload is done, and user_info reloaded, once the stored JSON contains a /pic/
        // address.
        waitFor(() -> ((String) SPUtils.get(app, "user_info", "")).contains("/pic/"));
        String pic = new Gson().fromJson((String) SPUtils.get(app, "user_info", ""), UserEntity.class).getPic();
        File saved = new File(URLUtils.IMAGE_CACHE, URLUtils.HEAD_IAMGE_NAME);
        // The bytes saved under IMAGE_CACHE and HEAD_IAMGE_NAME must equal the bytes served from
        // the pic address.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), new URL(pic).openStream().readAllBytes());
    }

    /** UpLoadImageTask: a refused upload (wrong sign) reports false with a message. */
    @Test
    public void uploadRefused() throws Exception {
        loggedIn();
        File file = File.createTempFile("head", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Map<String, String> param = new HashMap<>();
        param.put("a", "updateuserpic");
        param.put("uid", (String) SPUtils.get(app, "uid", ""));
        param.put("sign", "wrong");
        // call runs the task. Element 0 is false for the refusal, and element 1 holds the message.
        Object[] r = call(l -> new UpLoadImageTask("https://www.app-backend.example/api?", param, l).execute(file));
        assertFalse((Boolean) r[0]);
        assertNotNull(r[1]);
    }

    /** An empty text only shows a message; a text is accepted by the server and the box clears. */
    @Test
    public void feedbackSends() {
        loggedIn();
        OpinionAcitivity a = open(OpinionAcitivity.class);
        click(a, R.id.btn_opinion_submit);
        // An empty text gets the toast at once, without a wait.
        assertEquals("内容不能为空", toast());
        text(a, R.id.et_opinion_content).setText("很好用");
        click(a, R.id.btn_opinion_submit);
        waitFor(() -> "提交成功，感谢您的宝贵意见".equals(toast()));
        assertEquals("", text(a, R.id.et_opinion_content).getText().toString());
    }

    /** A tap on the switch runs its animation, at whose end the box flips, each way. */
    @Test
    public void messageSwitchFlips() {
        SettingActivity a = open(SettingActivity.class);
        CheckBox cb = (CheckBox) a.findViewById(R.id.cb_switch);
        click(a, R.id.rl_switch);
        // 600 ms of fake time covers the switch animation. The box flips only at its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(cb.isChecked());
        assertEquals("打开", toast());
        click(a, R.id.rl_switch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(cb.isChecked());
        assertEquals("关闭", toast());
    }

    /**
     * setLength makes a file of exactly size bytes. The name carries the size, so different sizes
     * make different files.
     */
    private static File fill(File dir, long size) throws Exception {
        File file = new File(dir, "f" + size);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(size);
        }
        return file;
    }

    /** Both cache folders are summed and shown; clearing empties them and shows 0.00M. */
    @Test
    public void cacheShowsAndClears() throws Exception {
        fill(app.getExternalCacheDir(), 1024);
        fill(app.getExternalFilesDir(null), 512);
        SettingActivity a = open(SettingActivity.class);
        // 1024 + 512 = 1536 bytes, which is 1.5 × 1024 and shows as 1.50K. That value only comes
        // out if both folders are summed.
        assertEquals("1.50K", text(a, R.id.tv_clear_cache).getText().toString());
        click(a, R.id.tv_clear_cache);
        assertEquals("0.00M", text(a, R.id.tv_clear_cache).getText().toString());
        assertEquals(0, app.getExternalCacheDir().list().length + app.getExternalFilesDir(null).list().length);
    }

    /** The size format: under 1K is 0.00M, then K, M and G with two decimals. */
    @Test
    public void cacheSizeFormat() throws Exception {
        // Worked cases: 1000 is under 1024 and shows 0.00M; 2048 / 1024 gives 2.00K; 1572864 = 1.5
        // × 1024² gives 1.50M; 1610612736 = 1.5 × 1024³ gives 1.50G.
        long[] sizes = {1000, 2048, 1572864, 1610612736};
        String[] shown = {"0.00M", "2.00K", "1.50M", "1.50G"};
        for (int i = 0; i < sizes.length; i++) {
            File file = fill(app.getExternalCacheDir(), sizes[i]);
            // A fresh SettingActivity reads the size as it opens. Each file is deleted afterwards,
            // so the sizes never add up.
            assertEquals(shown[i], text(open(SettingActivity.class), R.id.tv_clear_cache).getText().toString());
            assertTrue(file.delete());
        }
    }

    /** Logged out the button is hidden; logout clears uid, sign and user_info and returns 1003. */
    @Test
    public void logout() {
        assertEquals(View.GONE, open(SettingActivity.class).findViewById(R.id.btn_unLogin).getVisibility());
        loggedIn();
        // The profile is fetched before logout, so logout runs with a user loaded.
        call(l -> URLUtils.getUserInformation(app, l));
        SettingActivity a = open(SettingActivity.class);
        click(a, R.id.btn_unLogin);
        assertTrue(a.isFinishing());
        assertEquals(1003, shadowOf(a).getResultCode());
        for (String key : new String[]{"uid", "sign", "user_info"}) {
            // Each key must read back as the empty string default, whether it was removed or set
            // to empty.
            assertEquals("", SPUtils.get(app, key, ""));
        }
    }

    /** SPUtils: each type is read back under its own type; an absent key gives the default. */
    @Test
    public void spUtilsTypes() {
        SPUtils.put(app, "s", "v");
        SPUtils.put(app, "i", 7);
        SPUtils.put(app, "b", true);
        SPUtils.put(app, "f", 1.5f);
        // 1L << 40 is 1099511627776, beyond int range, so it round trips only if stored as a long.
        SPUtils.put(app, "l", 1L << 40);
        assertEquals("v", SPUtils.get(app, "s", ""));
        assertEquals(7, SPUtils.get(app, "i", 0));
        assertEquals(true, SPUtils.get(app, "b", false));
        assertEquals(1.5f, SPUtils.get(app, "f", 0f));
        assertEquals(1L << 40, SPUtils.get(app, "l", 0L));
        assertEquals("d", SPUtils.get(app, "x", "d"));
        // For an absent key, the default's type picks the reader and the default itself comes
        // back.
        assertEquals(3, SPUtils.get(app, "x", 3));
        assertEquals(false, SPUtils.get(app, "x", false));
        assertEquals(2f, SPUtils.get(app, "x", 2f));
        assertEquals(9L, SPUtils.get(app, "x", 9L));
    }

    /** DatabaseHelper: the user table is made on first open, and selectUser finds a row by its uid. */
    @Test
    public void databaseSelectsUser() {
        DatabaseHelper helper = new DatabaseHelper(app);
        ContentValues row = new ContentValues();
        // uid is inserted as the integer 7, while selectUser is given the string "7".
        row.put("uid", 7);
        row.put("name", "小明");
        helper.getWritableDB().insert(DatabaseHelper.USER_TABLE_NAME, null, row);
        Cursor c = helper.selectUser("7");
        assertTrue(c.moveToFirst());
        assertEquals("小明", c.getString(c.getColumnIndex("name")));
        // An unknown uid gives a cursor with no rows, so moveToFirst is false.
        assertFalse(helper.selectUser("8").moveToFirst());
    }
}
