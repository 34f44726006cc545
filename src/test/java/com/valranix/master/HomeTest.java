/*
 * Starts the app as the launcher does and checks the home screen. Tab buttons switch the pager
 * page and the title bar, while swiping leaves the page alone. The banner fills from the server,
 * turns on a timer and opens its entry on a tap. Each horizontal row fills from page 1 and opens
 * an item screen or the full list. The buttons lead to login or to their screens, depending on
 * whether a user is logged in and whether the profile is complete. Every opened screen is checked
 * only through the intent the home activity started, with started.
 */
package com.valranix.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valranix.master.entity.NewsEntity;
import com.valranix.master.home.AstrolabeInputActivity;
import com.valranix.master.home.DetailsWebActivity;
import com.valranix.master.home.ListActitivity;
import com.valranix.master.home.LotActivity;
import com.valranix.master.home.LuckActivity;
import com.valranix.master.home.StartTestActivity;
import com.valranix.master.main.HomeActivity;
import com.valranix.master.main.LoginActivity;
import com.valranix.master.utils.URLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppCase {

    /** The manifest's launcher, started as Android starts it. */
    private Activity home() throws Exception {
        // The launch intent comes from the package manager, so the test starts whatever activity
        // the manifest marks as launcher instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // Idling runs the work posted during setup before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void assertOpened(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Opens on home; each tab button switches the page and the title bar; a swipe changes nothing. */
    @Test
    public void tabsSwitchPagesAndTitle() throws Exception {
        Activity a = home();
        ViewPager pager = a.findViewById(R.id.vp_home);
        TextView title = a.findViewById(R.id.tv_title);
        // The leading 0 means no click, so the first pass checks the start state. Index 4
        // (rb_home) maps back to page 0 through i % 4, checking that returning home restores the
        // title image. titles[0] is never read, because page 0 skips the title check.
        int[] tabs = {0, R.id.rb_divination, R.id.rb_friend, R.id.rb_me, R.id.rb_home};
        String[] titles = {null, "占卜", "友圈", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != 0) {
                a.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            int page = i % 4;
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page == 0, a.findViewById(R.id.iv_home_title_txt).getVisibility() == View.VISIBLE);
            assertEquals(page != 0, title.getVisibility() == View.VISIBLE);
            assertEquals(page == 3, a.findViewById(R.id.iv_new_message).getVisibility() == View.VISIBLE);
            if (page != 0) {
                assertEquals(titles[page], title.getText().toString());
            }
        }
        long t = SystemClock.uptimeMillis();
        // Each entry is {action, x} at y 300, with events 10 ms apart. x runs from 300 to 10, a
        // right-to-left drag that would normally move a ViewPager to its next page.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 10}};
        for (int[] s : swipe) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, s[0], s[1], 300, 0));
        }
        // After 500 ms of settling the pager is still on page 0, so the drag did not change pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The banner fills from the server, turns by itself, and a tap opens that banner's entry. */
    @Test
    public void bannerTurnsAndOpens() throws Exception {
        Activity a = home();
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.home_Banner)).getChildAt(0);
        // The banner adapter is set only after the server answers.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // 3000 ms of fake time turns the banner once, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        // Each entry is {title, expected url extra}. The first banner's url extra is the bare 301,
        // the second a full address, yet both open DetailsWebActivity.
        String[][] banners = {{"本周星座运势早知道", "301"}, {"十二星座性格大揭秘", "http://content.example/archives/201"}};
        for (String[] b : banners) {
            // Only the pages the ViewPager holds as children are searched. A banner whose page is
            // not held gets no click, and then no intent is found.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (b[0].equals(((TextView) page.findViewById(R.id.tv_home_test_item_title)).getText().toString())) {
                    page.findViewById(R.id.iv_home_test_item_bg).performClick();
                }
            }
            Intent it = started(a);
            assertOpened(DetailsWebActivity.class, it);
            assertEquals(b[0], it.getStringExtra("title"));
            assertEquals(b[1], it.getStringExtra("url"));
        }
    }

    /** Each row fills from page 1; an item opens its screen, the row title opens the list; rows that come back after the screen closed are dropped. */
    @Test
    public void rowsFillAndOpen() throws Exception {
        Activity a = home();
        int[] rows = {R.id.view_home_bottom_test_line, R.id.view_home_bottom_read_line, R.id.view_home_bottom_video_line};
        String[] tags = {"test", "read", "video"};
        Class<?>[] screens = {StartTestActivity.class, DetailsWebActivity.class, DetailsWebActivity.class};
        String[] firstIds = {"701", "201", "501"};
        // Each row must show 5 items. Its first item opens the row's screen with the row's tag and
        // an entity whose id and title match the item. Its title opens ListActitivity with the
        // same tag and all 5 entries under "datas".
        for (int i = 0; i < 3; i++) {
            View row = a.findViewById(rows[i]);
            ViewGroup items = row.findViewById(R.id.item_home_list_horizontal);
            waitFor(() -> items.getChildCount() > 0);
            assertEquals(5, items.getChildCount());
            items.getChildAt(0).performClick();
            Intent it = started(a);
            assertOpened(screens[i], it);
            assertEquals(tags[i], it.getStringExtra("mTAG"));
            NewsEntity first = (NewsEntity) it.getSerializableExtra("entity");
            assertEquals(firstIds[i], first.getId());
            assertEquals(first.getTitle(), ((TextView) items.getChildAt(0).findViewById(R.id.item_home_list_tvExplain)).getText().toString());
            row.findViewById(R.id.item_home_list_title_layout).performClick();
            it = started(a);
            assertOpened(ListActitivity.class, it);
            assertEquals(tags[i], it.getStringExtra(ListActitivity.TAG));
            assertEquals(5, ((List<?>) it.getSerializableExtra("datas")).size());
        }
        // The answers are held back until the screen is gone.
        gate = new CountDownLatch(1);
        answerAll(null);
        // This HomeActivity is destroyed while its requests are held at the gate, and the failing
        // answers from answerAll(null) are released only afterwards.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        gate.countDown();
        // A further request waits for an answer after the gate opens, so the held answers can
        // reach the destroyed screen before the test ends.
        call(l -> URLUtils.getVideoListData(app, 1, l));
    }

    /** Logged out: fortune and lot open login; the other buttons open their screens. */
    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        Activity a = home();
        // Each entry is {button id, expected screen, expected TAG extra}. null stands for screens
        // started without that extra, for which getStringExtra returns null.
        Object[][] buttons = {{R.id.view_home_luck, LoginActivity.class, null}, {R.id.view_home_lot, LoginActivity.class, null},
                {R.id.view_home_astrolabe, AstrolabeInputActivity.class, null}, {R.id.view_home_test, ListActitivity.class, "test"},
                {R.id.view_home_read, ListActitivity.class, "read"}, {R.id.view_home_video, ListActitivity.class, "video"}};
        for (Object[] b : buttons) {
            click(a, (Integer) b[0]);
            Intent it = started(a);
            assertOpened((Class<?>) b[1], it);
            assertEquals(b[2], it.getStringExtra(ListActitivity.TAG));
        }
    }

    /** Logged in: lot opens LotActivity; fortune asks for a profile until it has sex and birthday. */
    @Test
    public void fortuneNeedsProfile() throws Exception {
        Activity a = home();
        loggedIn();
        click(a, R.id.view_home_lot);
        assertOpened(LotActivity.class, started(a));
        click(a, R.id.view_home_luck);
        // Without sex and birthday in the profile, a toast asks for them and nothing is started.
        waitFor(() -> "请到个人中心完善信息".equals(toast()));
        assertNull(started(a));
        saveProfile("sex", "女", "birthday", "1990-3-7");
        click(a, R.id.view_home_luck);
        // peekNextStartedActivity leaves the intent in place for started below. The start follows
        // a server answer, so it is polled.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertOpened(LuckActivity.class, started(a));
    }
}
