/*
 * Shows an article or page in a WebView. The content comes either from a NewsEntity in the entity
 * extra or from plain url and title extras. initView binds the views and applies the WebView
 * settings, then initData picks the source, loads it and sets the title. The WebView is paused and
 * resumed together with the activity.
 */
package com.valranix.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.VolleyTool;

public class DetailsWebActivity extends BaseActivity {

    private View view_title;
    private TextView tv_title;
    private ImageView iv_news_details;
    private WebView web;
    private String url,title,tag;

    //  通过extra传递参数的key
    public static final String URL_TAG = "url";
    public static final String TITLE_TAG = "title";
    private NewsEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_read_layout);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // mTAG is read only when an entity is present, and it must be non-null then because equals
        // is called on it. The value video shows the post thumbnail above the page; any other
        // value hides the image.
        tag = intent.getStringExtra("mTAG");
        entity = (NewsEntity) intent.getSerializableExtra("entity");

        if(entity != null){

            if(tag.equals("video")){
                VolleyTool.loadNetImage(this,iv_news_details,entity.getThe_post_thumbnail());
            }else {
                iv_news_details.setVisibility(View.GONE);
            }
            title = entity.getTitle();
            // The entity's weixin field is what gets loaded, either as a URL or as HTML.
            loadurl(entity.getWeixin());

        }else{
            iv_news_details.setVisibility(View.GONE);
            url = intent.getStringExtra(URL_TAG);
            title = intent.getStringExtra(TITLE_TAG);
            loadurl(url);
        }
        // initView ran while title was still null, so the real title is applied here.
        tv_title.setText(title);
    }

    private void initView() {
        view_title = findViewById( R.id.view_title);
        tv_title = (TextView)view_title.findViewById( R.id.tv_title);
        tv_title.setText(title);

        iv_news_details = (ImageView) findViewById( R.id.iv_news_details);

        UIUtils.titleHeight(this,view_title);
        web = (WebView)findViewById( R.id.web_read);
        setWeb(web);
    }

    private void loadurl(String url) {
        if(!TextUtils.isEmpty(url)) {

            if (url.startsWith("http://") || url.startsWith("https://")) {
                web.loadUrl(url);
            } else {
                web.loadDataWithBaseURL(null,url,"text/html","utf-8",null);
            }
        }
    }

    public void setWeb(WebView view) {
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode scales pages to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(false);

        view.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        view.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onPause() {
        super.onPause();
        DonewsAgent.onAppPause(this);
        try {
            // WebView.onPause is called through reflection; any failure is printed and ignored, so
            // the activity still pauses.
            web.getClass().getMethod("onPause").invoke(web, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
        try {
            // Calls the WebView's onResume in the same way, with failures printed and ignored.
            web.getClass().getMethod("onResume").invoke(web, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View v){
       finish();
    }

}
