/*
 * Starts a daily test from a NewsEntity passed in the "entity" extra: it shows the entity's
 * thumbnail and title, then fetches the test details by the entity's id with
 * URLUtils.getTestDeatils. A successful fetch stores the TestEntity in test and shows its
 * titledata as HTML. The start button hands that TestEntity to TestTopicActivity and does nothing
 * until the fetch has succeeded. initView must run before initData, because initData reads entity
 * and the views that initView sets.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.entity.TestEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;

/**
 * function:开始测试
 */
public class StartTestActivity extends BaseActivity {

    private View view_title;
    private TextView tv_title;

    // 网络数据实体
    private NewsEntity entity;
    /**
     * Stays null until getTestDeatils succeeds; the start button checks it before opening the next
     * screen.
     */
    private TestEntity test;

    private ImageView big_img;
    private TextView tv_home_test_start_bg;
    private TextView tv_content;
    private Button btn_start_test;
    private WebView webView;
    /**
     * Extra key shared by TestTopicActivity, which reads the TestEntity under it and passes it on
     * to TestResultActivity under the same key.
     */
    public static String TestEntityTAG = "TestEntity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start_test_layout);

        initView();

        // initListener runs last, but a tap only works once the asynchronous detail request has
        // filled test.
        initData();

        initListener();

    }

    private void initListener() {
        btn_start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartTestActivity.this, TestTopicActivity.class);
                // Taps made before the details arrive, or after a failed request, are ignored, and
                // no event is recorded.
                if (test != null) {
                    DonewsAgent.onEvents(StartTestActivity.this, "参与测试");
                    intent.putExtra(TestEntityTAG, test);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // 显示图片
        VolleyTool.loadNetImage(this, big_img, entity.getThe_post_thumbnail());
        // 显示标题
        tv_home_test_start_bg.setText(entity.getTitle());

        // 显示内容
        URLUtils.getTestDeatils(this, entity.getId(), new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    test = (TestEntity) obj;
                    // titledata is rendered as HTML, so its tags style the text in the bold
                    // content view.
                    tv_content.setText(Html.fromHtml(test.getTitledata()));
                } else {
                    showToast("请求失败");
                }
            }
        });
    }

    private void initView() {

        // The starting intent must carry a NewsEntity under "entity", because initData uses it
        // without a null check.
        entity = (NewsEntity) getIntent().getSerializableExtra("entity");

        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("每日一测");

        big_img = (ImageView) findViewById(R.id.iv_home_test_start);
        tv_home_test_start_bg = (TextView) findViewById(R.id.tv_home_test_start_bg);

        tv_content = (TextView) findViewById(R.id.tv_home_test_start_content);

        // 字体加粗
        tv_content.getPaint().setFakeBoldText(true);

        btn_start_test = (Button) findViewById(R.id.btn_start_test);

        UIUtils.titleHeight(this, view_title);
        webView = (WebView) findViewById(R.id.web_start_test_content);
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
