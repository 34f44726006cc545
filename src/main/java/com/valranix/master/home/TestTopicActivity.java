/*
 * Shows the questions of a test passed from StartTestActivity as a TestEntity under TestEntityTAG,
 * setting the title and rendering datapm as HTML. The result button forwards the same entity,
 * under the same key, to TestResultActivity. initView must run before initData, because initData
 * writes into the views that initView finds. When the extra is missing, test stays null, the
 * placeholder title remains, and the button does nothing.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.TestEntity;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.main.TestResultActivity;

import java.util.ArrayList;

public class TestTopicActivity extends BaseActivity {

    private View view_title;
    private TextView tv_title;

    private TextView tv_test_content;
    private Button btn_resutl;

    private TestEntity test;
    private ArrayList<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_topic_layout);

        initView();

        initData();

        initListener();

    }

    private void initListener() {
        btn_resutl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a missing extra, so no result screen opens without a test.
                if (test != null) {
                    Intent intent = new Intent(TestTopicActivity.this, TestResultActivity.class);
                    intent.putExtra(StartTestActivity.TestEntityTAG, test);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        test = (TestEntity) getIntent().getSerializableExtra(StartTestActivity.TestEntityTAG);
        if (test != null) {
            // Replaces the "测试题目" placeholder that initView set with the test's own title.
            tv_title.setText(test.getTitle());
            // datapm is rendered as HTML into the bold content view.
            tv_test_content.setText(Html.fromHtml(test.getDatapm()));
        }

    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("测试题目");

        tv_test_content = (TextView) findViewById(R.id.tv_test_topic_content);

        btn_resutl = (Button) findViewById(R.id.btn_look_TestResult);
        // 字体加粗
        tv_test_content.getPaint().setFakeBoldText(true);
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
