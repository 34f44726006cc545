package com.valranix.master;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valranix.master.adapter.FriendListAdapter;
import com.valranix.master.entity.FollowsEntity;
import com.valranix.master.home.LotActivity;
import com.valranix.master.main.HomeActivity;
import com.valranix.master.main.LoginActivity;
import com.valranix.master.me.PushApp;
import com.valranix.master.utils.PhotoUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.UpLoadImageTask;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The divination, friend and me tabs of HomeActivity, reached through their rb_ buttons. */
public class TabsTest extends AppCase {

    /** A question shows the server's answer in the popup; closing clears it, and an empty question only shows a message. */
    @Test
    public void divination() {
        HomeActivity home = tab(R.id.rb_divination);
        ((EditText) home.findViewById(R.id.et_divination_issue)).setText("今年运势如何");
        click(home, R.id.tv_divination_submit);
        PopupWindow pop = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        TextView msg = pop.getContentView().findViewById(R.id.tv_divination_msg);
        waitFor(() -> msg.length() > 0);
        assertTrue(pop.getContentView().findViewById(R.id.ll_colse_result_pop).performClick());
        assertFalse(pop.isShowing());
        click(home, R.id.tv_divination_submit);
        assertEquals("请输入问题", toast());
        assertFalse(pop.isShowing());
    }

    /** The friend tab lists the users followed through LotActivity; a pull down brings a new follow; a recycled row of a user without a picture, or of no user, shows the defaults. */
    @Test
    public void friends() {
        loggedIn();
        String first = follow(0);
        HomeActivity home = tab(R.id.rb_friend);
        PullToRefreshListView ptr = home.findViewById(R.id.lv_friend);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> names(lv).equals(List.of(first)));
        String second = follow(1);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        waitFor(() -> names(lv).equals(List.of(first, second)));

        FriendListAdapter adapter = new FriendListAdapter(app, new Gson().fromJson("{\"follows\":[{\"user_nicename\":\"甲\","
                + "\"pic\":\"http://www.astro-api.example/img/avatar-1.png\"},{\"user_nicename\":\"乙\"},null]}", FollowsEntity.class));
        View row = adapter.getView(0, null, lv);
        ImageView head = row.findViewById(R.id.iv_friend_item_headImg);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.touxiang;
        });
        adapter.getView(1, row, lv);
        assertEquals(R.mipmap.touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
        adapter.getView(2, row, lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_friend_item_name)).getText().toString());
    }

    /** Me tab with results 1001 and 1003: logged in, the header shows picture and name, and the sign icon once a birthday is saved; 1001 reloads it, 1003 shows 未登录. */
    @Test
    public void meLoggedIn() {
        loggedIn();
        Map<String, String> param = new HashMap<>();
        param.put("a", "updateuserpic");
        param.put("uid", URLUtils.getUid(app));
        param.put("sign", URLUtils.getSign(app));
        Bitmap pic = Bitmap.createBitmap(7, 9, Bitmap.Config.ARGB_8888);
        call(l -> new UpLoadImageTask("https://www.app-backend.example/api?", param, l).execute(PhotoUtils.saveBitmap(pic, "t.png")));
        saveProfile("user_name", "星友", "birthday", "");
        HomeActivity home = tab(R.id.rb_me);
        TextView name = home.findViewById(R.id.tv_me_nickName);
        ImageView head = home.findViewById(R.id.iv_me_head);
        waitFor(() -> name.getText().toString().equals("星友"));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7;
        });
        ImageView sign = home.findViewById(R.id.iv_me_constellation);
        assertEquals(View.GONE, sign.getVisibility());
        saveProfile("user_name", "星友二", "birthday", "1990-3-7");
        click(home, R.id.ll_me_word);
        shadowOf(home).receiveResult(started(home), 1001, null);
        waitFor(() -> name.getText().toString().equals("星友二"));
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals(R.mipmap.img_shuangyu, shadowOf(sign.getDrawable()).getCreatedFromResId());
        click(home, R.id.ll_me_setting);
        shadowOf(home).receiveResult(started(home), 1003, null);
        assertEquals("未登录", name.getText().toString());
        assertEquals(R.mipmap.touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    /** Me tab logged out and result 1002: the header and the entries that need an account open LoginActivity; a login result loads the header. */
    @Test
    public void meLoggedOut() {
        HomeActivity home = tab(R.id.rb_me);
        for (int id : new int[]{R.id.iv_me_head, R.id.ll_me_word, R.id.ll_me_phone, R.id.ll_me_opinion}) {
            click(home, id);
            assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        }
        loggedIn();
        saveProfile("user_name", "星友", "birthday", "");
        shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), 1002, null);
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_me_nickName)).getText().toString().equals("星友"));
    }

    /** Attention and points on the me tab and the 好友动态 row of the friend tab show the not-yet-open hint. */
    @Test
    public void notOpenYet() {
        HomeActivity home = tab(R.id.rb_me);
        check(home, R.id.rb_friend);
        for (int id : new int[]{R.id.ll_me_attention, R.id.ll_me_integral, R.id.ll_friend_circle}) {
            int shown = ShadowToast.shownToastCount();
            click(home, id);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("该功能暂未开放，敬请期待", toast());
        }
    }

    /** The me tab's recommendation row opens PushApp with its four fixed entries. */
    @Test
    public void pushApps() {
        HomeActivity home = tab(R.id.rb_me);
        click(home, R.id.ll_me_joinVip);
        ListView lv = open(PushApp.class, started(home)).findViewById(R.id.lv_pushApp);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_pushApp_name)).getText().toString());
        }
        assertEquals(List.of("星座大师", "爱出行", "DoNews", "365KEY"), names);
    }

    private static HomeActivity tab(int button) {
        HomeActivity home = open(HomeActivity.class);
        check(home, button);
        return home;
    }

    /** Checks a tab button as a tap does (performClick is false: a RadioButton has no click listener). */
    private static void check(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the row-th user that LotActivity lists, with its "+ 关注" button; returns the name. */
    private static String follow(int row) {
        ListView lv = ((PullToRefreshListView) open(LotActivity.class).findViewById(R.id.lv_lot_list)).getRefreshableView();
        waitFor(() -> lv.getAdapter() != null);
        View item = lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
        TextView button = item.findViewById(R.id.tv_lot_item_attention);
        assertTrue(button.performClick());
        waitFor(() -> button.getText().toString().equals("已关注"));
        return ((TextView) item.findViewById(R.id.tv_lot_nickName)).getText().toString();
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_friend_item_name)).getText().toString());
        }
        return names;
    }
}
