/*
 * Shows the chart image of an AstrolabeEntity passed in the Astrolabe extra, with a button that
 * opens AstrolabeResultAcitivy with the entity's text. initView reads the entity, so it must run
 * before initData, which loads the entity's image URL into the image view through VolleyTool.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.AstrolabeEntity;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.VolleyTool;

/**
 * 星盘结果
 */
public class AstrolabeActivity extends BaseActivity {

    private View view_vitle;
    private TextView tv_title;
    private ImageView iv_astrolabe;
    private Button btn_sunmit;
    /**
     * Set from the intent in initView; both the image load and the button read it, so the activity
     * expects the extra to be present.
     */
    private AstrolabeEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_astrolabe_layout);
        initView();
        initData();

    }

    private void initData() {
        VolleyTool.loadNetImage(this,iv_astrolabe,entity.getImg());
    }

    private void initView() {
        entity = (AstrolabeEntity) getIntent().getSerializableExtra("Astrolabe");

        view_vitle = findViewById(R.id.view_title);
        tv_title = (TextView)findViewById( R.id.tv_title);
        tv_title.setText("星盘");
        iv_astrolabe = (ImageView)findViewById( R.id.iv_astrolabe);

        btn_sunmit = (Button) findViewById( R.id.btn_astrola_submit);
        btn_sunmit.setVisibility(View.VISIBLE);
        btn_sunmit.setText("开始分析");
        btn_sunmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AstrolabeActivity.this, AstrolabeResultAcitivy.class);
                // Only the text is forwarded, under the AstrolabeResult key that the result screen
                // reads.
                intent.putExtra("AstrolabeResult",entity.getText());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBack(View v){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to DonewsAgent alongside the lifecycle calls.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
