/*
 * Displays the chart analysis text passed from AstrolabeActivity in the AstrolabeResult extra,
 * under a fixed title.
 */
package com.valranix.master.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valranix.master.R;
import com.valranix.master.main.BaseActivity;

/**
 * 星盘 计算结果
 */
public class AstrolabeResultAcitivy extends BaseActivity {

    private View view_title;
    private TextView tv_title, tv_resutl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_astrolabe_result_layout);
        initView();
    }

    private void initView() {
        // A missing extra gives null, which leaves the result text view empty.
        String result = getIntent().getStringExtra("AstrolabeResult");
        view_title = findViewById(R.id.view_title);
        // The title is looked up inside the title bar view, not across the whole layout.
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("计算结果");

        tv_resutl = (TextView) findViewById(R.id.tv_astrolabe_result);
        tv_resutl.setText(result);
    }

    @Override
    public void onBack(View v){
        finish();
    }

}
