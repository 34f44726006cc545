/*
 * Runs the screen for binding or changing the user's phone number. onCreate finds the views, then
 * initData reads the stored number to choose between the "already bound" layout and the entry
 * form, then initListner wires the clicks. Requesting a code validates the typed number, asks
 * URLUtils.getCode to send one, and starts a 30-second TimeCount that disables the request link.
 * Submitting posts uid, sign, phone and code to the backend and closes the screen only when the
 * reply's code field is 0.
 */
package com.valranix.master.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.PhoneUtils;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */

public class BindPhoneActivity extends BaseActivity {
    private View view_title;
    private TextView tv_title;
    private TextView tv_update;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getCode;
    private Button btn_bind_phone;
    /**
     * Created once in initView and started on each successful code request; onDestroy cancels it.
     */
    private TimeCount timeCount;
    /**
     * Holds the number stored under "phone" at startup; the click handlers read the edit box
     * instead.
     */
    private String phone;
    private LinearLayout ll_bind_phone_over;
    private RelativeLayout rl_bind_phone_no;
    private TextView tv_bind_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone_layout);
        // initView must run first, because initData and initListner use the view fields and
        // timeCount that it assigns.
        initView();
        initData();
        initListner();
    }

    private void initListner() {
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the phone field, so the stored number plays no part in
                // requesting a code.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                } else if (!PhoneUtils.isMobileNO(phone)) {
                    showToast("请输入正确手机号");
                    return;
                } else {
                    // Empty or badly formed numbers stop here with a toast, so only a number that
                    // passes PhoneUtils.isMobileNO is sent for a code.
                    URLUtils.getCode(BindPhoneActivity.this, phone, new ResultEntityListener() {
                        @Override
                        public void success(boolean isSuccess, Object obj) {
                            if (isSuccess) {
                                showToast("获取成功");
                                // The countdown starts only when the request reports success, so a
                                // failed request leaves the link clickable for an immediate retry.
                                timeCount.start();
                            }
                        }
                    });
                }
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the label reads "修改手机"; initData replaces that label with "保存"
                // when no number is stored, so in that state this click does nothing.
                if (tv_update.getText().toString().equals("修改手机")) {
                    rl_bind_phone_no.setVisibility(View.VISIBLE);
                    ll_bind_phone_over.setVisibility(View.GONE);
                    // Clearing the label means a second click no longer matches, so the swap to
                    // the entry form happens once.
                    tv_update.setText("");
                }
            }
        });
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid and sign go into the map before validation, but the request is sent only
                // after phone and code both pass the checks below.
                Map<String, String> param = new HashMap<>();
                param.put("a", "updateuserphone");
                param.put("uid", getUid());
                param.put("sign", getSign());
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                } else if (!PhoneUtils.isMobileNO(phone)) {
                    showToast("请输入正确手机号  " + PhoneUtils.isMobileNO(phone));
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                } else {
                    param.put("phone", phone);
                    param.put("code", code);
                    VolleyTool.instances(BindPhoneActivity.this).sendPost("https://www.app-backend.example/api?", param, new VolleyTool.RequestListener() {
                        @Override
                        public void success(String result) {
                            try {
                                // This int shadows the entered code string, and only the server's
                                // status field is read. Status 0 counts as success and closes the
                                // screen. Any other value shows a failure toast and keeps the
                                // entered number and code for another try.
                                int code = new JSONObject(result).getInt("code");
                                if (code == 0) {
                                    showToast("修改成功");
                                    finish();
                                } else {
                                    showToast("修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("修改失败");
                            }
                        }

                        @Override
                        public void fail(VolleyError error) {
                            showToast("修改失败");
                        }
                    });
                }
            }
        });
    }

    private void initData() {
        // An empty string is the default, so a missing preference and a stored empty value both
        // lead to the entry form.
        phone = (String) SPUtils.get(BindPhoneActivity.this, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            rl_bind_phone_no.setVisibility(View.GONE);
            ll_bind_phone_over.setVisibility(View.VISIBLE);
            tv_bind_phone.setText(phone);
        } else {
            rl_bind_phone_no.setVisibility(View.VISIBLE);
            ll_bind_phone_over.setVisibility(View.GONE);
            // With no bound number there is nothing to change, so the header label is replaced and
            // the toggle above is turned off.
            tv_update.setText("保存");

        }

    }

    //计时器
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_getCode.setText("重新获取");
            // Clickability is restored only here, when the full countdown ends, not when it is
            // cancelled.
            tv_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_getCode.setClickable(false);
            // Integer division truncates the remaining time, e.g. 29400 ms shows "29s".
            tv_getCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_update = (TextView) view_title.findViewById(R.id.tv_update_phoneNum);
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        et_phone = (EditText) findViewById(R.id.et_bind_phone);
        et_code = (EditText) findViewById(R.id.et_bind_code);
        tv_getCode = (TextView) findViewById(R.id.tv_getcode);
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
        tv_update.setVisibility(View.VISIBLE);
        tv_update.setText("修改手机");
        tv_title.setText("绑定手机");
        UIUtils.titleHeight(this, view_title);
        ll_bind_phone_over = (LinearLayout) findViewById(R.id.ll_bind_phone_over);
        rl_bind_phone_no = (RelativeLayout) findViewById(R.id.rl_bind_phone_no);
        // 30000 ms in total with a tick every 1000 ms gives a countdown of about 30 seconds shown
        // one second at a time.
        timeCount = new TimeCount(30000, 1000);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not keep updating views after the activity
        // is gone.
        timeCount.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onAppResume call in onResume, so DonewsAgent receives each pause and
        // resume of this screen.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
