/*
 * Login screen. The button sends the typed name and password through URLUtils.startLogin. On
 * success it reports an event, requests user info, sets MeFragment.LOGIN_RESULT_CODE as the result
 * and closes. The register link starts RegisteActivity for a result. When that returns
 * REGIST_RESULT with phone and pwd extras, this screen logs in with them automatically, sets the
 * user name to the phone number and closes with the same result. The forgot-password link opens
 * RegisteActivity in recovery mode without waiting for a result.
 */
package com.valranix.master.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.me.MeFragment;
import com.valranix.master.utils.L;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code used when starting registration. onActivityResult does not check it and looks
     * only at the result code.
     */
    public static final int REGIST_REQUEST_CODE = 1005;
    public boolean isRegister = false;

    private EditText et_user,et_pwd;
    private TextView tv_register,tv_find_pwd;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_layout);

        initView();//初始化view
        initListener();//监听

    }

    private void initListener() {
        // The login button, the register link and the find-password link all route to onClick,
        // which switches on the view id.
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
    }

    private void initView() {
        View view_title = findViewById(R.id.view_title);
        UIUtils.titleHeight(this,view_title);
        TextView tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("登录");

        et_user = (EditText) findViewById(R.id.et_login_user);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);

        ImageView iv_login_weixin = (ImageView) findViewById(R.id.iv_login_weixin);
        iv_login_weixin.setOnClickListener(this);
        ImageView iv_login_sina = (ImageView) findViewById(R.id.iv_login_sina);
        iv_login_sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login://登录
                //点击登录，验证通过，并把登录信息记录
                String userName = et_user.getText().toString();
                // The fields are sent exactly as typed, without local checks, and the server
                // decides whether they are valid.
                String pwd = et_pwd.getText().toString();
                URLUtils.startLogin(this, userName, pwd, new ResultEntityListener() {
                    @Override
                    public void success(boolean isSuccess, Object obj) {
                        if (isSuccess) {
                            DonewsAgent.onEvents(LoginActivity.this, "用户登录");
                            showToast("登录成功");
                            // The result is set before finish() so the starting screen receives
                            // LOGIN_RESULT_CODE.
                            setResult(MeFragment.LOGIN_RESULT_CODE);
                            // The user-info request is fired and then left running after this
                            // activity finishes.
                            getUserInfo();
                            finish();
                        } else {
                            // On failure, obj is shown as the error text, so the failure callback
                            // must pass a non-null obj.
                            showToast(obj.toString());
                        }
                    }
                });


                break;
            case R.id.tv_find_pwd://忘记密码
                Intent intent_find_pwd = new Intent(this, RegisteActivity.class);
                // Recovery mode is started without a result, so nothing comes back here when
                // recovery finishes.
                intent_find_pwd.putExtra(RegisteActivity.IS_REGISTER, RegisteActivity.FIND_PWD_TAG);
                startActivity(intent_find_pwd);
                break;
            case R.id.tv_register://注册
                Intent intent_register = new Intent(this, RegisteActivity.class);
                intent_register.putExtra(RegisteActivity.IS_REGISTER, RegisteActivity.REGISTER_TAG);
                // Registration is started for a result, so its REGIST_RESULT with phone and pwd
                // reaches onActivityResult.
                startActivityForResult(intent_register,REGIST_REQUEST_CODE);
                L.e("start register");
                break;
        }



    }


    /** 初始化第一次的用户名 */
    public void initUserName(String userName){
        // Sends an updateuser request with the stored uid and sign, which are read at call time
        // and are "" if unset. The given name goes in as user_name, and the outcome is only
        // logged.
        Map<String,String> param = new HashMap<String, String>();
        param.put("a", "updateuser");
        param.put("uid", getUid());
        param.put("sign", getSign());
        param.put("user_name", userName);
        URLUtils.ChangeUserInfo(this, param, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    L.e("初始化用户名成功");
                } else {
                    L.e("初始化用户名失败 = " + obj.toString());
                }
            }
        });
    }

    /** 获取用户信息*/
    public void getUserInfo(){
        // The callback ignores the outcome, so any storing of user info has to happen inside
        // URLUtils.
        URLUtils.getUserInformation(this, new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {

            }
        });
    }


    /**
     * 点击修改密码
     */
    public void findPwd(View v){
        new Intent(this, RegisteActivity.class);
    }

    /**
     * Activity的title栏的返回点击，关闭当前页面
     */
    @Override
    public void onBack(View v) {
        // Replaces the BaseActivity no-op, so the title-bar back button closes this screen.
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("resultCode = "+resultCode);
        // Only the result code is checked. When it is REGIST_RESULT, data must carry the phone and
        // pwd extras.
        if(resultCode == RegisteActivity.REGIST_RESULT){
            //注册成功后自动登录
            final String phone = data.getStringExtra("phone");
            String pwd = data.getStringExtra("pwd");

            // Automatic login with the credentials that registration just used.
            URLUtils.startLogin(this, phone, pwd, new ResultEntityListener() {
                @Override
                public void success(boolean isSuccess, Object obj) {
                    if (isSuccess) {
                        showToast("登录成功");
                        DonewsAgent.onEvents(LoginActivity.this, "用户登录");
                        // The new account's user name is set to its phone number right after the
                        // first login.
                        initUserName(phone);
                        // Returns the same result as a normal login, so the caller cannot tell
                        // that registration happened first.
                        setResult(MeFragment.LOGIN_RESULT_CODE);
                        finish();
                    } else {
                        showToast(obj.toString());
                    }
                }
            });
        }
        // super runs after the handling above, and both branches reach it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to DonewsAgent like the other screens.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
