/*
 * Shows horoscope readings for the user's sign. On creation it maps the stored birthday's month
 * and day to a sign index and loads today's reading. The three period tabs reload the reading for
 * their period, and the "more" link opens a list screen. The sign index is both the position in
 * the name and icon arrays and the request type; the period index chooses both the request date
 * string and the statistics event.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.LuckEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.Constants;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;

/**
 * function:运势
 */
public class LuckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 十二星座，下标i与MeFragment的星座图标数组下标i一一对应，也是getLuckDetails的type
     */
    public static String[] contellationArr = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    // 星座图标，与contellationArr同序
    private int[] constellations = new int[]{R.mipmap.img_baiyang, R.mipmap.img_jinniu, R.mipmap.img_shuangzi, R.mipmap.img_juxie, R.mipmap.img_shizi, R.mipmap.img_chunv, R.mipmap.img_tianping, R.mipmap.img_tianxie, R.mipmap.img_sheshou, R.mipmap.img_mojie, R.mipmap.img_shuiping, R.mipmap.img_shuangyu};
    /**
     * 每月1号起算的星座的开始日：1月20日水瓶座，2月19日双鱼座……12月22日摩羯座
     */
    private static int[] startDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    // 今日、明日、本周：请求参数与统计事件，下标相同
    private static final String[] DATES = new String[]{"today", "tomorrow", "week"};
    /**
     * This array must keep the same length and order as DATES, because showLuck indexes both
     * arrays with the same period index, 0 to 2.
     */
    private static final String[] EVENTS = new String[]{Constants.STATISTICS_TODAY_LUCK,
            Constants.STATISTICS_TOMORROW_LUCK, Constants.STATISTICS_WEEK_LUCK};

    private View view_title;
    private TextView tv_title;
    private ImageView iv_sign;
    private TextView tv_sign;
    private TextView[] tv_periods;
    private TextView tv_content;
    private TextView tv_more;

    // 用户星座在contellationArr中的下标，-1为未知
    private int type = -1;
    // 当前显示的时段
    private int period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_luck_layout);
        DonewsAgent.onPageAccess(this, Constants.STATISTICS_OPEN_LUCK_PAGE, null, Constants.STATISTICS_OPEN_LUCK_PAGE_CODE);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("运势");
        UIUtils.titleHeight(this, view_title);

        iv_sign = (ImageView) findViewById(R.id.iv_luck_sign);
        tv_sign = (TextView) findViewById(R.id.tv_luck_sign);
        tv_periods = new TextView[]{(TextView) findViewById(R.id.tv_luck_today),
                (TextView) findViewById(R.id.tv_luck_tomorrow), (TextView) findViewById(R.id.tv_luck_week)};
        tv_content = (TextView) findViewById(R.id.tv_luck_content);
        tv_more = (TextView) findViewById(R.id.tv_luck_more);
    }

    private void initData() {
        // 生日格式为"1990-3-7"，取月和日
        String date = (String) SPUtils.get(this, Constants.USER_BIRTHDAY, "");
        // An empty or malformed birthday splits into fewer than three parts (for example, "" gives
        // one part), so type stays at -1.
        String[] birthdayParts = date.split("-");
        if (birthdayParts.length > 2) {
            // Example: "1990-3-7" gives month 3 and day 7. getConstellation returns 双鱼座 because
            // day 7 comes before the 21 March start day.
            String constellation = getConstellation(contellationArr, Integer.parseInt(birthdayParts[1]), Integer.parseInt(birthdayParts[2]));
            // This loop maps the returned name back to its index. The names are unique, so at most
            // one i matches.
            for (int i = 0; i < contellationArr.length; i++) {
                if (constellation.equals(contellationArr[i])) {
                    type = i;
                }
            }
        }
        // Without a usable birthday, no sign or reading is shown, and showLuck returns early
        // afterwards, so the tabs do nothing.
        if (type < 0) {
            showToast("请到个人中心完善信息");
            return;
        }
        tv_sign.setText(contellationArr[type]);
        iv_sign.setImageResource(constellations[type]);
        // 默认显示今日运势
        showLuck(0);
    }

    private void initListener() {
        for (TextView tv : tv_periods) {
            tv.setOnClickListener(this);
        }
        tv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to the period index used by showLuck: today is 0, tomorrow is 1, week
        // is 2.
        switch (v.getId()) {
            case R.id.tv_luck_today:
                showLuck(0);
                break;
            case R.id.tv_luck_tomorrow:
                showLuck(1);
                break;
            case R.id.tv_luck_week:
                showLuck(2);
                break;
            case R.id.tv_luck_more:
                startActivity(new Intent(this, LuckListActitivy.class));
                break;
        }
    }

    /**
     * 选中时段并请求其运势
     * @param index 0今日，1明日，2本周
     */
    private void showLuck(final int index) {
        if (type < 0) {
            return;
        }
        // The period is recorded before the request is sent, so the callback can compare against
        // it and ignore replies for a tab the user has since left.
        period = index;
        for (int i = 0; i < tv_periods.length; i++) {
            tv_periods[i].setTextColor(getResources().getColor(i == index ? R.color.colorMain : R.color.black));
        }
        // The old text is cleared so the previous period's reading is not shown while the new one
        // loads.
        tv_content.setText("");
        DonewsAgent.onEvents(this, EVENTS[index]);
        URLUtils.getLuckDetails(this, type, DATES[index], new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                // 已切换到别的时段，丢弃旧结果
                if (index != period) {
                    return;
                }
                // Only the period is compared. After tapping today, then tomorrow, then today
                // again, the first reply for today is still accepted, and whichever reply for
                // today arrives last is the one shown.
                if (isSuccess) {
                    tv_content.setText(((LuckEntity) obj).getYs());
                } else {
                    showToast("获取运势失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 根据生日的月、日得到星座，首尾日期都包含在内
     * @param arr 十二星座，顺序同contellationArr
     * @param month 月（1-12）
     * @param day 日
     * @return arr中对应的星座
     */
    public static String getConstellation(String[] arr, int month, int day) {
        // 本月开始的星座下标：3月白羊座为0
        int index = (month + 9) % 12;
        // Example: month 1, day 10 gives index (1+9)%12 = 10, which is 水瓶座. Since 10 <
        // startDays[0] = 20, the index becomes 9, which is 摩羯座. Day 20 itself stays 水瓶座, because
        // the test is strictly less-than. Month must be 1 to 12 to index startDays.
        if (day < startDays[month - 1]) {
            // 开始日之前属于上一个星座
            index = (index + 11) % 12;
        }
        return arr[index];
    }

    @Override
    public void onBack(View v) {

        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }

}
