package com.valranix.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valranix.master.main.HomeActivity;
import com.valranix.master.view.HintPopWindow;
import com.valranix.master.view.MyPopWindow;
import com.valranix.master.view.PhotoPopuwindow;
import com.valranix.master.view.SelectAreaPopwindow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popups of view/: shown, and closed only by a release where their code says. */
public class PopupTest extends AppCase {

    /** MyPopWindow and HintPopWindow close on a release outside their box, SelectAreaPopwindow on one below its panel's top. */
    @Test
    public void popups() {
        HomeActivity home = open(HomeActivity.class);
        View anchor = home.findViewById(R.id.vp_home);
        PopupWindow[] pops = {new MyPopWindow(home, LayoutInflater.from(home).inflate(R.layout.pop_hint_layout, null)),
                new HintPopWindow(home), new SelectAreaPopwindow(home)};
        for (PopupWindow pop : pops) {
            pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(pop, shadowOf(home.getApplication()).getLatestPopupWindow());
            View box = ((ViewGroup) pop.getContentView()).getChildAt(0);
            boolean area = pop instanceof SelectAreaPopwindow;
            int x = (box.getLeft() + box.getRight()) / 2;
            release(pop, x, area ? box.getTop() - 1 : (box.getTop() + box.getBottom()) / 2);
            assertTrue(pop.isShowing());
            release(pop, x, area ? box.getTop() + 1 : box.getTop() - 1);
            assertFalse(pop.isShowing());
        }
    }

    /** The me tab's head shows the photo popup; camera and album start their intents, a cancelled camera starts no crop, cancel and a release below the panel close it. */
    @Test
    public void photo() {
        loggedIn();
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.rb_me).performClick();
        click(home, R.id.iv_me_head);
        PopupWindow pop = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof PhotoPopuwindow);
        View v = pop.getContentView();
        int[] buttons = {R.id.rl_popLift, R.id.rl_popRight, R.id.btn_pop_cancle};
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT, null};
        for (int i = 0; i < 3; i++) {
            assertTrue(pop.isShowing());
            assertTrue(v.findViewById(buttons[i]).performClick());
            assertFalse(pop.isShowing());
            Intent started = started(home);
            assertEquals(actions[i], started == null ? null : started.getAction());
            if (i == 0) {
                shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
                assertNull(started(home));
            }
            click(home, R.id.iv_me_head);
        }
        int top = v.findViewById(R.id.uploading_pop_layout).getTop();
        release(pop, 10, top - 1);
        assertTrue(pop.isShowing());
        release(pop, 10, top + 1);
        assertFalse(pop.isShowing());
    }

    /** A touch released at (x, y) on the popup's content view. */
    private static void release(PopupWindow pop, float x, float y) {
        assertTrue(pop.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)));
    }
}
