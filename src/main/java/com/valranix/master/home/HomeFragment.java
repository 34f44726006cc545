/*
 * Builds the home screen: a carousel banner, six shortcut tiles and three horizontal strips of
 * test, reading and video entries. onCreateView runs initView, initData and initListener in that
 * order, because the request callbacks and listeners use the widgets that initView looks up.
 * initData sends four independent requests. Each callback fills its own field, and for the three
 * lists setDataTag inflates one card per entity into the matching strip. Taps on cards, strip
 * titles and tiles open other screens, and the list fetched for a strip travels along as a
 * Serializable extra so ListActitivity can skip its first request.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donews.agent.DonewsAgent;
import com.google.gson.Gson;
import com.valranix.master.R;
import com.valranix.master.entity.CarouselEntity;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseFragment;
import com.valranix.master.main.LoginActivity;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.HintPopWindow;
import com.valranix.master.view.NetworkImageHolderView;
import com.valranix.master.view.convenientbanner.CBViewHolderCreator;
import com.valranix.master.view.convenientbanner.ConvenientBanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    public static final int LOGIN_REQUEST_CODE = 1006;
    /**
     * Extra keys and values shared with ListActitivity. TEST_TAG, READ_TAG and VIDEO_TAG are the
     * values sent under ListActitivity.TAG to pick the list kind, DATA_TAG carries the list
     * already fetched here, and ENTITY_TAG is the key ListActitivity uses for a single entity.
     */
    public static final String ENTITY_TAG = "entity";
    public static final String TEST_TAG = "test";
    public static final String READ_TAG = "read";
    public static final String VIDEO_TAG = "video";
    public static final String DATA_TAG = "datas";

    private View rootView;

    // 首页轮播
    private ConvenientBanner banner;
    // 六个功能按钮
    private View view_luck;
    private View view_astrolabe;
    private View view_test;
    private View view_lot;
    private View view_read;
    private View view_video;
    // 六个功能按钮文字和图标
    private ImageView iv_luck;
    private TextView tv_luck;
    private ImageView iv_astrolabe;
    private TextView tv_astrolabe;
    private ImageView iv_test;
    private TextView tv_test;
    private ImageView iv_lot;
    private TextView tv_lot;
    private ImageView iv_read;
    private TextView tv_read;
    private ImageView iv_video;
    private TextView tv_video;
    // 每日一测的条目
    private View view_test_line;
    private TextView tv_test_line_title;
    private LinearLayout ll_test_line_title;
    private LinearLayout ll_test_line_content;
    // 精品阅读的条目
    private View view_read_line;
    private TextView tv_read_line_title;
    private LinearLayout ll_read_line_title;
    private LinearLayout ll_read_line_content;
    // 精彩视频的条目
    private View view_video_line;
    private TextView tv_video_line_title;
    private LinearLayout ll_video_line_title;
    private LinearLayout ll_video_line_content;
    // 数据
    private List<CarouselEntity> carousels;
    /**
     * Filled only by the list callbacks in initData, so each stays null until its request
     * succeeds; onClick passes them on as they are.
     */
    private List<NewsEntity> datas_test;
    private List<NewsEntity> datas_read;
    private List<NewsEntity> datas_video;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fram_home_layout, null);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();
        return rootView;
    }

    /**
     * Banner image addresses, one per carousel entry and in the same order, so page i of the
     * banner matches carousels.get(i).
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * 初始化数据
     */
    private void initData() {
        // 轮播
        URLUtils.getHomeCarousel(getContext(), new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                // On failure the banner is left without pages and no message is shown.
                if (isSuccess) {
                    // 轮播数据集合
                    carousels = (List<CarouselEntity>) obj;
                    // 广告图片地址
                    urls.clear();
                    // Cleared just above, so a repeated load replaces the addresses instead of
                    // appending; three carousel entries give exactly three urls.
                    for (int i = 0; i < carousels.size(); i++) {
                        urls.add(carousels.get(i).getImg());
                    }
                    // 加载广告数据
                    banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            // Each holder gets the whole carousel list while setPages gets the url
                            // list; both come from the same response, so their indexes line up.
                            // The chain then starts turning with an interval argument of 3000 and
                            // sets the default page transformer.
                            return new NetworkImageHolderView(carousels);
                        }
                    }, urls).startTurning(3000).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
                }
            }
        });

        // 每日一测
        URLUtils.getTestListData(getContext(), 1, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                // The fragment has left its activity: there is nothing to show the result in.
                if (getContext() == null) {
                    return;
                }
                if (isSuccess) {
                    datas_test = (List<NewsEntity>) obj;
                    // Test cards open StartTestActivity, while read and video cards open
                    // DetailsWebActivity; the tag tells the next screen which kind of entity it
                    // receives.
                    setDataTag(datas_test, ll_test_line_content, ll_test_line_title, TEST_TAG, StartTestActivity.class);
                }else{
                    // On failure the strip stays empty and only the section name is shown as a
                    // toast.
                    Toast.makeText(getContext(), "Test", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 精品阅读
        URLUtils.getReadListData(getContext(), 1, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                // Same guard as in the test callback: setDataTag below inflates through
                // getContext(), which would fail on a null context.
                if (getContext() == null) {
                    return;
                }
                if (isSuccess) {
                    datas_read = (List<NewsEntity>) obj;
                    setDataTag(datas_read, ll_read_line_content, ll_read_line_title, READ_TAG, DetailsWebActivity.class);
                }else{
                    Toast.makeText(getContext(), "Read", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 精彩视频
        URLUtils.getVideoListData(getContext(), 1, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (getContext() == null) {
                    return;
                }
                if (isSuccess) {
                    datas_video = (List<NewsEntity>) obj;
                    setDataTag(datas_video, ll_video_line_content, ll_video_line_title, VIDEO_TAG, DetailsWebActivity.class);
                }else{
                    Toast.makeText(getContext(), "Video", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends one card per entity to view_group and makes view_title open the full list. Cards are
     * only added, never removed, so a second call for the same strip would show its cards twice.
     * The title listener is assigned inside the loop, so an empty list adds no cards and leaves
     * the title without a listener.
     */
    private void setDataTag(final List<NewsEntity> datas, LinearLayout view_group, LinearLayout view_title,final String tag, final Class<?> cls) {
        for (int i = 0; i < datas.size(); i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_home_list_img, null);
            ImageView big_img = (ImageView) v.findViewById(R.id.item_home_list_bigImg);
            big_img.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView tv_explain = (TextView) v.findViewById(R.id.item_home_list_tvExplain);
            // 设置图片和文字
            big_img.setTag(datas.get(i).getThe_post_thumbnail());
            // Loads the thumbnail into this card, passing 396 and 215 as the size; the same
            // address was stored as the view's tag just above.
            VolleyTool.loadNetImage(getContext(), big_img, datas.get(i).getThe_post_thumbnail(), 396, 215);
            tv_explain.setText(datas.get(i).getTitle());
            // 添加view
            view_group.addView(v);
            // 条目点击
            final int finalI = i;
            // finalI freezes the loop index for the listener, so tapping the third card (i = 2)
            // sends datas.get(2).
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every caller in this class passes a class, so the null check only matters
                    // for other callers.
                    if(cls !=null){
                        Intent intent = new Intent(getContext(),cls);
                        // The literal keys equal ENTITY_TAG and ListActitivity.TAG, the keys
                        // ListActitivity itself uses when opening the same screens.
                        intent.putExtra("entity", datas.get(finalI));
                        intent.putExtra("mTAG", tag);
                        getContext().startActivity(intent);
                    }
                }
            });
            // 标题
            view_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ListActitivity.class);
                    intent.putExtra(ListActitivity.TAG, tag);
                    // Sends the strip's whole list, which makes ListActitivity show it at once
                    // instead of requesting page 1.
                    intent.putExtra(DATA_TAG, (Serializable) datas);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // All six tiles share this fragment's onClick, which tells them apart by view id.
        view_luck.setOnClickListener(this);
        view_astrolabe.setOnClickListener(this);
        view_test.setOnClickListener(this);
        view_lot.setOnClickListener(this);
        view_read.setOnClickListener(this);
        view_video.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 广告
        banner = (ConvenientBanner) rootView.findViewById(R.id.home_Banner);

        // 六个功能按钮
        view_luck = rootView.findViewById(R.id.view_home_luck);
        view_astrolabe = rootView.findViewById(R.id.view_home_astrolabe);
        view_test = rootView.findViewById(R.id.view_home_test);
        view_lot = rootView.findViewById(R.id.view_home_lot);
        view_read = rootView.findViewById(R.id.view_home_read);
        view_video = rootView.findViewById(R.id.view_home_video);

        // 六个功能按钮的文字和图标
        iv_luck = (ImageView) view_luck.findViewById(R.id.iv_home_grid_item);
        // All six tiles use one item layout, so the same ids are looked up inside each tile view
        // to reach its own icon and label.
        tv_luck = (TextView) view_luck.findViewById(R.id.tv_home_grid_item);
        iv_luck.setImageResource(R.mipmap.icon_ys);
        tv_luck.setText("运势");

        iv_astrolabe = (ImageView) view_astrolabe.findViewById(R.id.iv_home_grid_item);
        tv_astrolabe = (TextView) view_astrolabe.findViewById(R.id.tv_home_grid_item);
        iv_astrolabe.setImageResource(R.mipmap.icon_xp);
        tv_astrolabe.setText("星盘");

        iv_test = (ImageView) view_test.findViewById(R.id.iv_home_grid_item);
        tv_test = (TextView) view_test.findViewById(R.id.tv_home_grid_item);
        iv_test.setImageResource(R.mipmap.icon_cs);
        tv_test.setText("测试");

        iv_lot = (ImageView) view_lot.findViewById(R.id.iv_home_grid_item);
        tv_lot = (TextView) view_lot.findViewById(R.id.tv_home_grid_item);
        iv_lot.setImageResource(R.mipmap.icon_yf);
        tv_lot.setText("缘分");

        iv_read = (ImageView) view_read.findViewById(R.id.iv_home_grid_item);
        tv_read = (TextView) view_read.findViewById(R.id.tv_home_grid_item);
        iv_read.setImageResource(R.mipmap.icon_yd);
        tv_read.setText("阅读");

        iv_video = (ImageView) view_video.findViewById(R.id.iv_home_grid_item);
        tv_video = (TextView) view_video.findViewById(R.id.tv_home_grid_item);
        iv_video.setImageResource(R.mipmap.icon_sp);
        tv_video.setText("视频");

        // 每日一测
        view_test_line = rootView.findViewById(R.id.view_home_bottom_test_line);
        // The three strips also share one layout: the title row gets a click listener in
        // setDataTag, and the horizontal container receives the cards.
        ll_test_line_title = (LinearLayout) view_test_line.findViewById(R.id.item_home_list_title_layout);
        tv_test_line_title = (TextView) view_test_line.findViewById(R.id.item_home_list_title);
        tv_test_line_title.setText("每日一测");
        ll_test_line_content = (LinearLayout) view_test_line.findViewById(R.id.item_home_list_horizontal);
        // 精品阅读
        view_read_line = rootView.findViewById(R.id.view_home_bottom_read_line);
        ll_read_line_title = (LinearLayout) view_read_line.findViewById(R.id.item_home_list_title_layout);
        tv_read_line_title = (TextView) view_read_line.findViewById(R.id.item_home_list_title);
        tv_read_line_title.setText("精品阅读");
        ll_read_line_content = (LinearLayout) view_read_line.findViewById(R.id.item_home_list_horizontal);
        // 精彩视频
        view_video_line = rootView.findViewById(R.id.view_home_bottom_video_line);
        ll_video_line_title = (LinearLayout) view_video_line.findViewById(R.id.item_home_list_title_layout);
        tv_video_line_title = (TextView) view_video_line.findViewById(R.id.item_home_list_title);
        tv_video_line_title.setText("精彩视频");
        ll_video_line_content = (LinearLayout) view_video_line.findViewById(R.id.item_home_list_horizontal);
    }

    @Override
    public void onClick(View v) {
        // Declared once for the branches that reuse it; the test, read and video branches use
        // their own local intents.
        Intent intent;
        switch (v.getId()) {
            case R.id.view_home_luck:
                // 运势
                if (isLogin()) {
                    // Luck needs the user's sex and birthday. It first asks the server for the
                    // user, falls back on the JSON cached under "user_info" when that request
                    // fails, and opens LuckActivity only when both fields are non-empty.
                    URLUtils.getUserInformation(getContext(), new ResultEntityListener() {
                        @Override
                        public void success(boolean isSuccess, Object obj) {
                            UserEntity user = null;
                            if (isSuccess) {
                                user = (UserEntity) obj;
                            } else {
                                // With no cached entry the empty default is returned, user stays
                                // null, and the check below shows the profile hint.
                                String user_json = (String) SPUtils.get(getContext(), "user_info", "");
                                if (!TextUtils.isEmpty(user_json)) {
                                    user = new Gson().fromJson(user_json, UserEntity.class);
                                }
                            }
                            // For example, a cached user with a birthday but an empty sex gets the
                            // toast asking them to complete the profile, and LuckActivity is not
                            // opened.
                            if (user == null || TextUtils.isEmpty(user.getSex()) || TextUtils.isEmpty(user.getBirthday())) {
                                showToast("请到个人中心完善信息");
                            } else {
                                new HintPopWindow(getContext());
                                Intent intent = new Intent(getContext(), LuckActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // A user who is not logged in goes straight to LoginActivity; nothing here
                    // reopens LuckActivity afterwards.
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view_home_astrolabe:
                // 星盘
                DonewsAgent.onEvents(getContext(), "点击星盘");
                startActivity(new Intent(getContext(), AstrolabeInputActivity.class));
                break;
            case R.id.view_home_test:
                // 测试
                DonewsAgent.onEvents(getContext(), "点击测试");
                Intent intent_test = new Intent(getContext(), ListActitivity.class);
                intent_test.putExtra(ListActitivity.TAG, TEST_TAG);
                // If the test request has not succeeded yet, datas_test is null here, and
                // ListActitivity then fetches page 1 itself.
                intent_test.putExtra(DATA_TAG, (Serializable) datas_test);
                startActivity(intent_test);
                break;
            case R.id.view_home_lot:
                // 缘分
                if (isLogin()) {
                    DonewsAgent.onEvents(getContext(), "点击缘分");
                    startActivity(new Intent(getActivity(), LotActivity.class));
                }else{
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.view_home_read:
                // 阅读
                DonewsAgent.onEvents(getContext(), "点击阅读");
                Intent intent_read = new Intent(getContext(), ListActitivity.class);
                intent_read.putExtra(ListActitivity.TAG, READ_TAG);
                intent_read.putExtra(DATA_TAG, (Serializable) datas_read);
                startActivity(intent_read);
                break;
            case R.id.view_home_video:
                // 视频
                DonewsAgent.onEvents(getContext(), "点击视频菜单");
                Intent intent_video = new Intent(getContext(), ListActitivity.class);
                intent_video.putExtra(ListActitivity.TAG, VIDEO_TAG);
                intent_video.putExtra(DATA_TAG, (Serializable) datas_video);
                startActivity(intent_video);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
