/*
 * Collects feedback text and submits it with URLUtils.submitOpinion. initView binds the title bar,
 * text box and button; initListener, which must run after it, wires the button to the submission.
 * Empty text is rejected locally with a toast and no request is made. On success the box is
 * cleared and an analytics event is logged; on failure the object passed to the callback is shown
 * as a toast.
 */
package com.valranix.master.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.Constants;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;

public class OpinionAcitivity extends BaseActivity {

    private TextView tv_title;
    private View view_title;

    private EditText et_content;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_opinion_layout);
        // Two analytics calls: a named event plus a page-access record with the feedback page
        // code.
        DonewsAgent.onEvents(this,"打开意见反馈");
        DonewsAgent.onPageAccess(this, "打开意见反馈页", null, Constants.STATISTICS_OPEN_FEEDBACK_PAGE_CODE);
        initView();
        initListener();
    }

    private void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = et_content.getText().toString();

                // Only empty text is rejected; whitespace-only content is still submitted.
                if (TextUtils.isEmpty(content)) {
                    showToast("内容不能为空");
                } else {
                    URLUtils.submitOpinion(OpinionAcitivity.this, content,
                            new ResultEntityListener() {

                                @Override
                                public void success(boolean isSuccess, Object obj) {

                                    if (isSuccess) {
                                        DonewsAgent.onEvents(OpinionAcitivity.this,"提交意见反馈");
                                        showToast("提交成功，感谢您的宝贵意见");
                                        // Clearing the box after success means pressing the button
                                        // again is caught by the empty check above.
                                        et_content.setText("");
                                    } else {
                                        // Shows the callback object's text as the error message,
                                        // so that object must be non-null on failure.
                                        showToast(obj.toString());
                                    }
                                }
                            });
                }
            }
        });
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");

        UIUtils.titleHeight(this,view_title);


        et_content = (EditText) findViewById(R.id.et_opinion_content);

        btn_submit = (Button) findViewById(R.id.btn_opinion_submit);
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
