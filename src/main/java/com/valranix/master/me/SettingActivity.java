/*
 * Settings screen with an animated message-reminder switch, a cache-size display with a clear
 * action, and logout. The switch flips in two steps: mSwitch starts an on or off animation, and
 * onAnimationEnd changes the checked state and backgrounds, which fires the checked-change
 * listener and its toast. initData sums the external cache and external files directories and
 * shows the formatted size; the clear tap deletes both and calls initData again to refresh it.
 * unLogin removes the stored login keys, returns UN_LOGIN_REQUST to the caller and closes.
 */
package com.valranix.master.me;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.Constants;
import com.valranix.master.utils.DataCleanManager;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;

public class SettingActivity extends BaseActivity implements
        Animation.AnimationListener {

    /**
     * Result code set by unLogin so the caller can tell the user logged out.
     */
    public static final int UN_LOGIN_REQUST = 1003;

    private TextView tv_title,tv_clear_cache;
    private View view_title;

    private CheckBox cb_switch;
    private RelativeLayout rl_switch;
    private Button btn_unLogin;

    // 动画效果
    private Animation off_anim;
    private Animation on_anim;

    private LinearLayout ll_swtich;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting_layout);

        DonewsAgent.onEvents(this,"打开系统设置");
        DonewsAgent.onPageAccess(this, "打开设置页", null, Constants.STATISTICS_OPEN_SETTING_PAGE_CODE);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Fill-after keeps the switch at the animation's end position, and both animations run for
        // 500 ms, overriding the duration in the resource.
        off_anim = AnimationUtils.loadAnimation(this,
                R.anim.setting_switch_off);
        off_anim.setFillAfter(true);
        off_anim.setDuration(500);
        off_anim.setAnimationListener(this);

        on_anim = AnimationUtils
                .loadAnimation(this, R.anim.setting_switch_on);
        on_anim.setFillAfter(true);
        on_anim.setDuration(500);
        on_anim.setAnimationListener(this);
        // Fires only after onAnimationEnd changes the checked state, not when mSwitch is called.
        cb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    showToast("打开");
                } else {
                    showToast("关闭");

                    DonewsAgent.onEvents(SettingActivity.this,"关闭消息提醒");
                }
            }
        });

        tv_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.cleanExternalCache(SettingActivity.this);
                DataCleanManager.cleanFiles(SettingActivity.this);
                // Recomputes the size after deleting, so the label shows what remains.
                initData();
            }
        });
    }

    private void initData() {
        double size;
        try {
            // Both directory sizes are added before formatting; any exception in either lookup
            // shows "0.00M" instead.
            size = DataCleanManager.getFolderSize(getExternalCacheDir());
            size += DataCleanManager.getFolderSize(getExternalFilesDir(null));
            tv_clear_cache.setText(DataCleanManager.getFormatSize(size));
        } catch (Exception e) {
            e.printStackTrace();
            tv_clear_cache.setText("0.00M");
        }
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("系统设置");

        UIUtils.titleHeight(this,view_title);

        ll_swtich = (LinearLayout) findViewById(R.id.ll_switch);

        cb_switch = (CheckBox) findViewById(R.id.cb_switch);
        rl_switch = (RelativeLayout) findViewById(R.id.rl_switch);
        btn_unLogin = (Button) findViewById(R.id.btn_unLogin);

        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);

        // The logout button is hidden for users who are not logged in, so unLogin is only
        // reachable while logged in.
        if(!isLogin(this)){
            btn_unLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Still unchecked at this point means the on animation just ended, so the on backgrounds
        // are applied and the switch is checked; otherwise the off state is applied.
        if (!cb_switch.isChecked()) {
            cb_switch.setBackgroundResource(R.mipmap.btm_warn_on1);
            rl_switch.setBackgroundResource(R.mipmap.btm_warn_on_bg);
            cb_switch.setChecked(true);
        } else {
            rl_switch.setBackgroundResource(R.mipmap.btm_warn_off_bg);
            cb_switch.setBackgroundResource(R.mipmap.btm_warn_off1);
            cb_switch.setChecked(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Takes a View parameter, matching a click-handler signature; it starts the animation toward
     * the opposite of the current state.
     */
    public void mSwitch(View v) {
        if (cb_switch.isChecked()) {
            cb_switch.startAnimation(off_anim);// 使用动画效果
        } else {
            cb_switch.startAnimation(on_anim);
        }
    }

    public void unLogin(View v) {
        // Removes the uid and sign that authenticated requests, plus the cached user info, before
        // returning the result code.
        SPUtils.remove(this,"uid");
        SPUtils.remove(this,"sign");
        SPUtils.remove(this,"user_info");
        setResult(UN_LOGIN_REQUST);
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
