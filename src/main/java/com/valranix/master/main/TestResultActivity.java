/*
 * Shows the answer text of a test. It takes the TestEntity passed under
 * StartTestActivity.TestEntityTAG, puts its title in the title bar and renders its answer field as
 * HTML.
 */
package com.valranix.master.main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.TestEntity;
import com.valranix.master.home.StartTestActivity;

import java.util.ArrayList;

public class TestResultActivity extends BaseActivity {

    private View view_title;
    private TextView tv_title;
    private TextView tv_test_result;
    private TestEntity test;
    private ArrayList<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result_layout);
        initView();
        initData();
    }


    private void initData() {
        // The entity extra is required. Without it, test is null and getTitle throws.
        test = (TestEntity) getIntent().getSerializableExtra(StartTestActivity.TestEntityTAG);
        tv_title.setText(test.getTitle());
        results = getIntent().getStringArrayListExtra("TestResult");

        // Html.fromHtml turns the answer markup into styled text for the TextView.
        tv_test_result.setText(Html.fromHtml(test.getDataaw()));
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        // This placeholder lasts only until initData replaces it with the test title, because
        // initView runs first.
        tv_title.setText("查看答案");


        tv_test_result = (TextView) findViewById(R.id.tv_test_result);
        // Fake bold thickens the glyph strokes without needing a bold font.
        tv_test_result.getPaint().setFakeBoldText(true);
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
