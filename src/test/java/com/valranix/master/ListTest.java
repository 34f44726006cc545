/*
 * Tests ListActitivity paging and likes with simulated drags on its pull-to-refresh list. pull
 * scrolls to the end the drag pulls and sends a down, two moves and an up. Counts include two
 * views beside the data rows, and position 0 is the header that shows the refresh time. The tests
 * cover a list loaded by the screen itself, with pages appended, reloaded and recovered after a
 * failed first load. They also cover a list handed over in the intent, where the like count is
 * kept across a rebind.
 */
package com.valranix.master;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valranix.master.entity.NewsEntity;
import com.valranix.master.home.DetailsWebActivity;
import com.valranix.master.home.HomeFragment;
import com.valranix.master.home.ListActitivity;
import com.valranix.master.home.StartTestActivity;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTest extends AppCase {

    /** Drags from y0 to y1, scrolled first to the list's end that the drag pulls. */
    private static void pull(PullToRefreshListView ptr, int y0, int y1) {
        ListView lv = ptr.getRefreshableView();
        // An upward drag (y0 > y1) pulls from the bottom, so the list is scrolled near its end. A
        // downward drag puts row 1 a full height down, so the list rests at its top.
        if (y0 > y1) {
            lv.setSelection(lv.getCount() - 2);
        } else {
            lv.setSelectionFromTop(1, lv.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Four events at x 100: a down at y0, a move to the midpoint, a move to y1, and an up. All
        // carry the same time t.
        int[][] steps = {{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, (y0 + y1) / 2}, {MotionEvent.ACTION_MOVE, y1}, {MotionEvent.ACTION_UP, y1}};
        for (int[] s : steps) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], 100, s[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpened(Class<?> cls, String id, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(id, ((NewsEntity) intent.getSerializableExtra(HomeFragment.ENTITY_TAG)).getId());
    }

    /** Loads page 1; pull up appends the next page; pull down reloads page 1, shows the refresh time and restarts the paging; row 1 opens its entry; after a failed first load a pull down fills the list. */
    @Test
    public void loadsPagesAndRefreshes() {
        ListActitivity a = open(ListActitivity.class, new Intent(app, ListActitivity.class).putExtra(ListActitivity.TAG, "read"));
        PullToRefreshListView ptr = a.findViewById(R.id.lv_home_test);
        ListView lv = ptr.getRefreshableView();
        // +2 counts the header and the one other extra view. Page 1 gives 5 data rows, and pulling
        // up appends one more for 6.
        waitFor(() -> lv.getCount() == 5 + 2);
        pull(ptr, 400, 100);
        waitFor(() -> lv.getCount() == 6 + 2);
        pull(ptr, 100, 400);
        waitFor(() -> lv.getCount() == 5 + 2);
        LinearLayout head = (LinearLayout) lv.getAdapter().getView(0, null, lv);
        // After the reload the header's second child shows the refresh time as 刚刚.
        assertEquals("最后刷新时间：刚刚", ((TextView) head.getChildAt(1)).getText().toString());
        pull(ptr, 400, 100);
        waitFor(() -> lv.getCount() == 6 + 2);
        // Position 1 is the first data row, whose entity id is 201.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Intent it = started(a);
        assertOpened(DetailsWebActivity.class, "201", it);
        assertEquals("read", it.getStringExtra(ListActitivity.TAG));

        answerAll(null);
        PullToRefreshListView failed = open(ListActitivity.class, new Intent(app, ListActitivity.class)
                .putExtra(ListActitivity.TAG, "read")).findViewById(R.id.lv_home_test);
        waitFor(() -> failed.getRefreshableView().getAdapter() != null);
        // The first load failed but the adapter is already set. After VolleyTool.queue is cleared,
        // the downward pull is answered, as the wait for 5 data rows shows.
        VolleyTool.queue = null;
        pull(failed, 100, 400);
        waitFor(() -> failed.getRefreshableView().getCount() == 5 + 2);
    }

    /** A handed-over list shows as it is; its first row opens the test; the like box counts up and down, and a redraw keeps the liked count. */
    @Test
    public void handedListAndLikes() {
        // Page 2 of the test list is fetched directly and handed in under DATA_TAG. The screen
        // shows its single entry at once, with no wait.
        Serializable page2 = (Serializable) call(l -> URLUtils.getTestListData(app, "test", 2, l))[1];
        ListActitivity a = open(ListActitivity.class, new Intent(app, ListActitivity.class)
                .putExtra(ListActitivity.TAG, "test").putExtra(HomeFragment.DATA_TAG, page2));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_home_test)).getRefreshableView();
        assertEquals(1 + 2, lv.getCount());
        View row = lv.getChildAt(1);
        lv.performItemClick(row, 1, 0);
        assertOpened(StartTestActivity.class, "706", started(a));
        CheckBox like = row.findViewById(R.id.tv_home_test_item_like);
        int n = Integer.parseInt(like.getText().toString());
        like.performClick();
        assertEquals(String.valueOf(n + 1), like.getText().toString());
        // Passing row back as the convertView rebinds that same view. The checked state and the n
        // + 1 count must therefore come from the adapter's data, not from the view.
        lv.getAdapter().getView(1, row, lv);
        assertTrue(like.isChecked());
        assertEquals(String.valueOf(n + 1), like.getText().toString());
        like.performClick();
        assertEquals(String.valueOf(n), like.getText().toString());
    }
}
