/*
 * Tests the fortune and astrolabe screens. For a profile born 1990-3-7, the luck screen must show
 * the sign, its image and the served text for each period. getConstellation is checked at the
 * first and last day of every sign. The astrolabe flow goes from input checks through the date,
 * time and area pickers to the chart and analysis screens, then to the error toast for non-JSON
 * answers. next waits for the started intent, because these screens start the next one only after
 * a server answer.
 */
package com.valranix.master;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valranix.master.entity.LuckEntity;
import com.valranix.master.home.AstrolabeActivity;
import com.valranix.master.home.AstrolabeInputActivity;
import com.valranix.master.home.AstrolabeResultAcitivy;
import com.valranix.master.home.LuckActivity;
import com.valranix.master.home.LuckListActitivy;
import com.valranix.master.main.HomeActivity;
import com.valranix.master.utils.URLUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FortuneTest extends AppCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点击 id 后（等服务器回答）打开它启动的界面 */
    private static <T extends Activity> T next(Activity a, int id, Class<T> cls) {
        click(a, id);
        Intent[] i = new Intent[1];
        // started(a) is polled until it returns an intent, which is kept in i[0]. Once found, it
        // is never called again in later polls.
        waitFor(() -> i[0] != null || (i[0] = started(a)) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return open(cls, i[0]);
    }

    private static void done(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive click lets the picker's listener run before
        // the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 双鱼座该时段的服务器运势显示出来 */
    private void seeLuck(LuckActivity a, String t) {
        // The expected text is fetched with the same request, and its ys field is used. The screen
        // shows the text only once its own request answers, so the test waits for it.
        String ys = ((LuckEntity) call(l -> URLUtils.getLuckDetails(app, 11, t, l))[1]).getYs();
        waitFor(() -> text(a, R.id.tv_luck_content).equals(ys));
    }

    /** 运势：女、1990-3-7 的用户从首页进入，看到双鱼座今日、明日、本周运势，再打开星座列表 */
    @Test
    public void fortuneShowsSignAndPeriods() {
        loggedIn();
        saveProfile("sex", "女", "birthday", "1990-3-7");
        LuckActivity luck = next(open(HomeActivity.class), R.id.view_home_luck, LuckActivity.class);
        assertEquals("双鱼座", text(luck, R.id.tv_luck_sign));
        ImageView sign = luck.findViewById(R.id.iv_luck_sign);
        assertEquals(R.mipmap.img_shuangyu, shadowOf(sign.getDrawable()).getCreatedFromResId());
        seeLuck(luck, "today");
        click(luck, R.id.tv_luck_tomorrow);
        seeLuck(luck, "tomorrow");
        click(luck, R.id.tv_luck_week);
        seeLuck(luck, "week");
        LuckListActitivy list = next(luck, R.id.tv_luck_more, LuckListActitivy.class);
        assertEquals("http://content.example/archives/636",
                shadowOf((WebView) list.findViewById(R.id.web_luck_more)).getLastLoadedUrl());
    }

    /** getConstellation：每个星座的首日与末日 */
    @Test
    public void constellationBoundaries() {
        // Each row is {first month, first day, last month, last day} for contellationArr[i]. Row
        // 11 checks 2-19 and 3-20, the range that holds the profile's 3-7 above. Row 9 crosses the
        // year end, from 12-22 to 1-19.
        int[][] days = {{3, 21, 4, 19}, {4, 20, 5, 20}, {5, 21, 6, 21}, {6, 22, 7, 22}, {7, 23, 8, 22},
                {8, 23, 9, 22}, {9, 23, 10, 23}, {10, 24, 11, 22}, {11, 23, 12, 21}, {12, 22, 1, 19},
                {1, 20, 2, 18}, {2, 19, 3, 20}};
        String[] arr = LuckActivity.contellationArr;
        for (int i = 0; i < 12; i++) {
            assertEquals(arr[i], LuckActivity.getConstellation(arr, days[i][0], days[i][1]));
            assertEquals(arr[i], LuckActivity.getConstellation(arr, days[i][2], days[i][3]));
        }
    }

    /** 星盘：缺日期或时间只提示；选好日期、时间、地区后算出星盘与分析；非 JSON 的回答只提示请求错误 */
    @Test
    public void astrolabeFromInputToAnalysis() {
        AstrolabeInputActivity in = open(AstrolabeInputActivity.class);
        click(in, R.id.btn_astrola_submit);
        assertEquals("请输入出生日期", toast());
        click(in, R.id.et_word_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so (1990, 2, 7) is March 7 and shows as 1990-3-7.
        date.updateDate(1990, 2, 7);
        done(date);
        click(in, R.id.btn_astrola_submit);
        assertEquals("请输入出生时间", toast());
        // With a date but no time, only the toast appears and no screen is started.
        assertNull(started(in));

        click(in, R.id.et_word_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        done(time);
        click(in, R.id.et_word_area);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each entry is the position clicked in one cascading list, left to right. Picking 18, 0,
        // 0 gives 广东-广州-荔湾.
        int[] picks = {18, 0, 0};
        for (int i = 0; i < 3; i++) {
            ((ListView) menu.getChildAt(i)).performItemClick(null, picks[i], 0);
        }
        assertEquals("1990-3-7", text(in, R.id.et_word_date));
        // The hour and minute are shown without zero padding, joined by a full-width colon.
        assertEquals("9：5", text(in, R.id.et_word_time));
        assertEquals("广东-广州-荔湾", text(in, R.id.et_word_area));

        AstrolabeActivity chart = next(in, R.id.btn_astrola_submit, AstrolabeActivity.class);
        // The chart screen counts as loaded once its astrolabe image has a drawable.
        waitFor(() -> ContentTest.picture(chart.findViewById(R.id.iv_astrolabe)));
        AstrolabeResultAcitivy result = next(chart, R.id.btn_astrola_submit, AstrolabeResultAcitivy.class);
        assertTrue(text(result, R.id.tv_astrolabe_result).startsWith("出生时间：1990年3月7日 9时5分\n太阳星座：双鱼座"));
        // With every answer now an HTML page, submitting again from the same input screen must end
        // in the 请求错误 toast.
        answerAll("<html></html>");
        click(in, R.id.btn_astrola_submit);
        waitFor(() -> "请求错误".equals(toast()));
    }
}
