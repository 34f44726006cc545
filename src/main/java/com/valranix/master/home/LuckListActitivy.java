/*
 * Shows a screen titled "星座列表" whose WebView loads one fixed page as soon as onCreate runs
 * initView. There is no other data flow. The title bar's back action finishes the activity, and
 * the pause and resume hooks report to DonewsAgent.
 */
package com.valranix.master.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.main.BaseActivity;

/**   
 * function:幸运榜单
 */
public class LuckListActitivy extends BaseActivity {

    private View view_title;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_luck_list_layout);

        initView();

    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        // The title text view is looked up inside the included title bar, not in the whole layout.
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("星座列表");

        webView = (WebView) findViewById(R.id.web_luck_more);

        // The page is loaded once here and is not reloaded on resume.
        webView.loadUrl("http://content.example/archives/636");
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
