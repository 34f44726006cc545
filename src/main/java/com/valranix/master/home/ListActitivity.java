/*
 * Shows a pull-to-refresh list of test, reading or video entries, chosen by the string sent under
 * TAG. onCreate runs initView, which reads the tag and any list passed in and sets the title. It
 * then runs initData, which builds the adapter on that list or on page 1 fetched from the server,
 * and finally initListener. Pulling down reloads page 1 into the same list, pulling up appends the
 * next page, and page tracks the last page loaded. Tapping a row opens the screen for the tag and
 * passes that row's entity.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.adapter.HomeTestAdapter;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.Constants;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.TimeUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.view.pulltorefresh.ILoadingLayout;
import com.valranix.master.view.pulltorefresh.PullToRefreshBase;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ListActitivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Intent extra key for the list kind; its value also matches the literal "mTAG" that
     * HomeFragment puts on card taps.
     */
    public static final String TAG = "mTAG";
    private PullToRefreshListView refreshListView;
    private View view_title;
    private TextView tv_title;
    public String tag;
    /**
     * The list the adapter was built on. Refresh and load-more change this object in place rather
     * than replacing it.
     */
    private List<NewsEntity> datas;
    /**
     * Last page requested; page 1 is what initData or HomeFragment loaded first, so load-more
     * starts at 2.
     */
    private int page = 1;
    private HomeTestAdapter adapter;
    private ILoadingLayout startLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_layout);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // 监听器
        initListener();
    }

    /**
     * 监听器
     */
    private void initListener() {
        // 初始化下拉刷新
        UIUtils.initRefreshListView(this, refreshListView);
        // Pull gestures come back to onPullDownToRefresh and onPullUpToRefresh, and row taps to
        // onItemClick, all on this activity.
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Intent intent = getIntent();
        tag = intent.getStringExtra(TAG);
        view_title = findViewById(R.id.view_title);
        datas = (List<NewsEntity>) intent.getSerializableExtra(HomeFragment.DATA_TAG);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        String title = "星座大师";
        // The intent must carry the tag, since a missing extra leaves tag null and this call
        // throws. A tag matching none of the three keeps the default title.
        if (tag.equals(HomeFragment.TEST_TAG)) {
            DonewsAgent.onPageAccess(this,"打开测试页",null,Constants.STATISTICS_OPEN_TEST_PAGE_CODE);
            title = "每日一测";
        } else if (tag.equals(HomeFragment.READ_TAG)) {
            DonewsAgent.onPageAccess(this,"打开阅读页",null,Constants.STATISTICS_OPEN_READ_PAGE_CODE);
            title = "精品阅读";
        } else if (tag.equals(HomeFragment.VIDEO_TAG)) {
            DonewsAgent.onPageAccess(this,"打开视频页",null,Constants.STATISTICS_OPEN_VIDEO_PAGE_CODE);
            title = "精品视频";
        }
        tv_title.setText(title);
        // Looked up here because initData and initListener both use it, which is why initView must
        // run first.
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_home_test);
        // 设置标题栏高度
        UIUtils.titleHeight(this, view_title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A list passed in is shown at once; otherwise the adapter is only set when the page 1
        // callback arrives.
        if (datas != null) {
            adapter = new HomeTestAdapter(this, tag, datas);
            refreshListView.setAdapter(adapter);
        } else {
            URLUtils.getTestListData(this, tag, 1, new ResultEntityListener() {
                @Override
                public void success(boolean isSuccess, Object obj) {
                    // The success flag is not read. A null result builds the adapter on an empty
                    // list, which a later pull fills.
                    datas = (List<NewsEntity>) obj;
                    if (datas == null) {
                        datas = new ArrayList<NewsEntity>();
                    }
                    adapter = new HomeTestAdapter(ListActitivity.this, tag, datas);
                    refreshListView.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read at position - 1, so the code treats list position 1 as the first entity;
        // tapping position 3 opens datas.get(2).
        switch (tag) {
            case HomeFragment.TEST_TAG:
                DonewsAgent.onEvents(this, "打开测试");
                Intent intent_test = new Intent(this, StartTestActivity.class);
                intent_test.putExtra(TAG, HomeFragment.TEST_TAG);
                intent_test.putExtra(HomeFragment.ENTITY_TAG, datas.get(position - 1));
                startActivity(intent_test);
                break;
            case HomeFragment.READ_TAG:
                DonewsAgent.onEvents(this, "打开文章");
                Intent intent_read = new Intent(this, DetailsWebActivity.class);
                intent_read.putExtra(TAG, HomeFragment.READ_TAG);
                intent_read.putExtra(HomeFragment.ENTITY_TAG, datas.get(position - 1));
                startActivity(intent_read);
                break;
            case HomeFragment.VIDEO_TAG:
                DonewsAgent.onEvents(this, "查看视频");
                Intent intent_video = new Intent(this, DetailsWebActivity.class);
                intent_video.putExtra(TAG, HomeFragment.VIDEO_TAG);
                intent_video.putExtra(HomeFragment.ENTITY_TAG, datas.get(position - 1));
                startActivity(intent_video);
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets paging so that a later pull-up asks for page 2 again.
        page = 1;
        updataRefreshTime();
        // 获取最新数据
        URLUtils.getTestListData(this, tag, page, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    List<NewsEntity> data = (List<NewsEntity>) obj;
                    // Clearing and refilling keeps the same list object the adapter was
                    // constructed with, so notifying it is enough to show the new rows.
                    datas.clear();
                    datas.addAll(data);
                    adapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                } else {
                    // On failure the rows already shown stay as they were, and the refresh
                    // indicator is still closed.
                    showToast("请求失败");
                    refreshListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Saves the current time, then reads it straight back to build the pull-down label, so the
     * label describes this pull; the default given to get only applies when nothing is stored.
     */
    private void updataRefreshTime() {
        // 刷新本地最后一次刷新的时间
        SPUtils.put(this, "last_refresh_time", System.currentTimeMillis());
        // 设置刷新时间
        startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setLastUpdatedLabel("最后刷新时间：" + TimeUtils.getDescriptionTimeFromTimestamp((Long) SPUtils.get(this, "last_refresh_time", System.currentTimeMillis())));
    }

    /**
     * ++page advances before the request. A failed request is reported as no more items and steps
     * page back, so the next pull-up asks for the same page again.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 加载下一页数据
        URLUtils.getTestListData(this, tag, ++page, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    List<NewsEntity> data = (List<NewsEntity>) obj;
                    // Appends after the rows already shown: with 10 rows on screen and 10
                    // returned, the list holds 20.
                    datas.addAll(data);
                    adapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                } else {
                    page--;
                    showToast("没有更多了");
                    refreshListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes of this screen are reported to DonewsAgent in pairs, together with
        // onResume below.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
