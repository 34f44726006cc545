/*
 * Hosts the app's four main screens in a NoScrollViewPager under one title bar and a bottom
 * RadioGroup of tabs. onCreate binds the views, builds the four fragments in a fixed order, hands
 * them to the pager adapter and then wires the listeners. Checking a tab moves the pager to the
 * matching index. Selecting a page checks the matching tab and switches the title between an image
 * and a text. The fragment order, the tab switch and the page switch must stay aligned, and pause
 * and resume are reported to DonewsAgent.
 */
package com.valranix.master.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.adapter.HomePageAdapter;
import com.valranix.master.divination.DivinationFragment;
import com.valranix.master.friend.FriendFragment;
import com.valranix.master.home.HomeFragment;
import com.valranix.master.me.MeFragment;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity {
    private NoScrollViewPager homePager;
    private RadioGroup rg_home_bottom;
    private RadioButton rb_home, rb_divination, rb_friend, rb_me;//底部RadioButton
    private ImageView iv_home_txt;
    private ImageView iv_new_msg;
    /**
     * The index in this list is the pager page index: 0 home, 1 divination, 2 friend, 3 me.
     */
    private List<Fragment> fragments;//fragment集合
    private View view_title;
    private LinearLayout ll_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.initWindow(this);
        // The layout must be set before initView, because every findViewById call below needs it.
        setContentView(R.layout.act_home);
        initView();//初始化view
        // initFragment must run before initData, because the adapter is built from the fragments
        // list. If the order were swapped, the adapter would receive null.
        initFragment();//创建fragment
        initData();//设置
        initListener();//设置监听
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        ll_back = (LinearLayout) view_title.findViewById(R.id.ll_back);
        iv_home_txt = (ImageView) view_title.findViewById(R.id.iv_home_title_txt);
        // The back button is hidden because this is the top-level screen.
        ll_back.setVisibility(View.GONE);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);

        homePager = (NoScrollViewPager) findViewById(R.id.vp_home);
        rg_home_bottom = (RadioGroup) findViewById(R.id.tab_menu);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_divination = (RadioButton) findViewById(R.id.rb_divination);
        rb_friend = (RadioButton) findViewById(R.id.rb_friend);
        rb_me = (RadioButton) findViewById(R.id.rb_me);

        UIUtils.titleHeight(this,view_title);

        /** 第一个布局默认显示 */
        iv_home_txt.setVisibility(View.VISIBLE);//图片的
        tv_title.setVisibility(View.GONE);

        iv_new_msg = (ImageView) findViewById(R.id.iv_new_message);
    }

    private void initData() {
        // The adapter uses the support fragment manager, so the fragments are the support-library
        // Fragment type.
        HomePageAdapter adapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        homePager.setAdapter(adapter);
    }

    private void initListener() {
        // The pager listener and the RadioGroup listener drive each other. A page change checks
        // its tab, and a tab check sets the page.
        homePager.setOnPageChangeListener(new HomePageChangeListener());

        rg_home_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to page indices 0 to 3. Any other id leaves the pager unchanged.
                switch (checkedId) {
                    case R.id.rb_home:  // 首页
                        homePager.setCurrentItem(0);
                        break;
                    case R.id.rb_divination://占卜
                        homePager.setCurrentItem(1);
                        break;
                    case R.id.rb_friend://友圈
                        homePager.setCurrentItem(2);
                        break;
                    case R.id.rb_me://我的
                        homePager.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    /**
     * 创建fragment
     */
    public void initFragment() {
        // Add order fixes the page index of each fragment. Adding a page means updating both
        // switch statements.
        fragments = new ArrayList<Fragment>();
        HomeFragment home = new HomeFragment();
        fragments.add(home);

        DivinationFragment divination = new DivinationFragment();
        fragments.add(divination);

        FriendFragment friend = new FriendFragment();
        fragments.add(friend);

        MeFragment me = new MeFragment();
        fragments.add(me);
    }

    /** 设置页面改变监听 */
    class HomePageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 shows the image title. Pages 1 to 3 show a text title. Only page 3 shows the
            // new-message icon.
            switch (position) {
                case 0:
                    iv_home_txt.setVisibility(View.VISIBLE);//图片的
                    tv_title.setVisibility(View.GONE);

                    iv_new_msg .setVisibility(View.GONE);
                    rb_home.setChecked(true);
                    // The text is set even though the title is hidden on page 0.
                    tv_title.setText(R.string.app_name);
                    break;
                case 1:
                    iv_home_txt.setVisibility(View.GONE);//图片的
                    tv_title.setVisibility(View.VISIBLE);

                    iv_new_msg .setVisibility(View.GONE);
                    rb_divination.setChecked(true);
                    tv_title.setText(R.string.divination);
                    break;
                case 2:
                    iv_home_txt.setVisibility(View.GONE);//图片的
                    tv_title.setVisibility(View.VISIBLE);

                    iv_new_msg .setVisibility(View.GONE);
                    rb_friend.setChecked(true);
                    tv_title.setText(R.string.friend);
                    break;
                case 3:
                    iv_home_txt.setVisibility(View.GONE);//图片的
                    tv_title.setVisibility(View.VISIBLE);

                    iv_new_msg .setVisibility(View.VISIBLE);
                    rb_me.setChecked(true);
                    // An event is sent every time page 3 is selected, whether by tab or by swipe.
                    DonewsAgent.onEvents(HomeActivity.this, "打开个人中心");
                    tv_title.setText(R.string.me);
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets FragmentActivity pass the results of requests started by its
        // fragments back to them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onAppResume below, so DonewsAgent sees each time this screen goes to the
        // background and comes back.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
