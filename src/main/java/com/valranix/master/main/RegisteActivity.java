/*
 * One screen serves both sign-up and password recovery, chosen by the integer extra under
 * IS_REGISTER. The code link checks the phone number, asks the server for a verification code and,
 * on success, starts a 30-second countdown that locks the link. The submit button checks the
 * phone, password and code in that order. It then either registers and returns the phone and
 * password to the caller under REGIST_RESULT, or resets the password and just closes. Every server
 * call goes through URLUtils with a ResultEntityListener callback.
 */
package com.valranix.master.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.utils.L;
import com.valranix.master.utils.PhoneUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;

public class RegisteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * LoginActivity compares its result code with this value to trigger automatic login.
     */
    public static final int REGIST_RESULT = 1004;
    /**
     * Intent extra key whose value is REGISTER_TAG or FIND_PWD_TAG.
     */
    public static final String IS_REGISTER = "isRegister";

    public static final int REGISTER_TAG = 0;
    public static final int FIND_PWD_TAG = 1;
    private EditText et_user,et_pwd,et_code;
    private TextView tv_getCode;
    private TimeCount timeCount;
    private Button btn_register;

    /**
     * Stays in registration mode unless the intent asks for recovery.
     */
    private int tag = REGISTER_TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_layout);

        initView();//初始化view
        initListener();//监听点击

    }

    private void initListener() {
        btn_register.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
    }

    private void initView() {
        // A missing extra falls back to REGISTER_TAG.
        tag = getIntent().getIntExtra(IS_REGISTER,REGISTER_TAG);

        View view_title = findViewById(R.id.view_title);
        UIUtils.titleHeight(this,view_title);
        TextView tv_title = (TextView) view_title.findViewById(R.id.tv_title);

        et_user = (EditText) findViewById(R.id.et_register_user);
        et_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_code = (EditText) findViewById(R.id.et_register_code);
        tv_getCode = (TextView) findViewById(R.id.tv_register_getCode);
        // 30000 ms in total with ticks every 1000 ms. The countdown is created here but starts
        // only after a code is sent.
        timeCount = new TimeCount(30000,1000);

        btn_register = (Button) findViewById(R.id.btn_register);

        if(tag == FIND_PWD_TAG){
            tv_title.setText("找回密码");
            // Recovery changes only the title and the button text. The fields and checks are the
            // same as for registration.
            btn_register.setText("提交");
        }else{
            tv_title.setText("注册");
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The phone number is read on every click and shared by both branches below.
        final String userName = et_user.getText().toString();
        switch(v.getId()){
            case R.id.tv_register_getCode://获取验证码
                // An empty number is reported before the format check, so each case gets its own
                // message.
                if (TextUtils.isEmpty(userName)) {
                    showToast("手机号码不能为空");
                } else {
                    if (PhoneUtils.isMobileNO(userName)) {

                        URLUtils.getCode(this, userName, new ResultEntityListener() {
                            @Override
                            public void success(boolean isSuccess, Object obj) {
                                if (isSuccess) {
                                    showToast("验证码发送成功");
                                    // The countdown starts only after the server reports success,
                                    // so a failed send leaves the link clickable.
                                    timeCount.start();
                                } else {
                                    showToast("验证码发送失败");
                                }
                            }
                        });
                    } else {
                        showToast("手机号码不正确");
                    }
                }
                break;
            case R.id.btn_register://点击注册
                // Checks stop at the first failure: empty phone, bad phone format, empty password,
                // empty code.
                final String pwd = et_pwd.getText().toString();
                final String code = et_code.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showToast("手机号不能为空");
                } else {
                    if (PhoneUtils.isMobileNO(userName)) {
                        if (TextUtils.isEmpty(pwd)) {
                            showToast("密码不能为空");
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                showToast("验证码不能为空");
                            } else {
                                if(tag == REGISTER_TAG){
                                    URLUtils.startRegister(this, userName, pwd, code, new ResultEntityListener() {
                                        @Override
                                        public void success(boolean isSuccess, Object obj) {
                                            // obj is logged on both paths, so the callback must
                                            // pass a non-null obj.
                                            L.e(obj.toString());
                                            if (isSuccess) {
                                                DonewsAgent.onEvents(RegisteActivity.this, "用户注册");
                                                //注册成功跳转到登录
                                                Intent intent = new Intent();
                                                // The field texts are read again when the response
                                                // arrives, rather than using the values captured at
                                                // the click.
                                                intent.putExtra("phone",et_user.getText().toString());
                                                intent.putExtra("pwd",et_pwd.getText().toString());
                                                // The phone and password go back as extras so
                                                // LoginActivity can log in without asking again.
                                                setResult(REGIST_RESULT, intent);
                                                finish();
                                                L.e("Register success ");
                                            } else {
                                                showToast("注册失败");
                                            }
                                        }
                                    });
                                }else if(tag == FIND_PWD_TAG){
                                    // Recovery sends the code as code and the new password as
                                    // user_pass, and returns no result to the caller.
                                    URLUtils.findPassword(this, userName, code, pwd, new ResultEntityListener() {
                                        @Override
                                        public void success(boolean isSuccess, Object obj) {
                                            L.e(obj.toString());
                                            if (isSuccess) {
                                                finish();
                                                showToast("修改成功");
                                            } else {
                                                showToast("修改失败");
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    } else {
                        showToast("手机号码不正确");
                    }
                }
                break;
        }
    }

    /**
     * Locks the code link and shows the seconds left, then unlocks it when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getCode.setText("重新获取");
            tv_getCode.setClickable(true);
            // Restores the main colour that onTick replaced with grey.
            tv_getCode.setBackgroundColor(getResources().getColor(R.color.colorMain));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The link stays unclickable for every tick, so no new code can be requested during
            // the countdown.
            tv_getCode.setClickable(false);
            tv_getCode.setBackgroundColor(Color.parseColor("#dadada"));
            // Whole seconds use integer division, so 12500 ms left shows as "12s".
            tv_getCode.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the activity is gone.
        timeCount.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DonewsAgent pause and resume reporting, as on the other screens.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
