/*
 * Base activity that sets up the window style on creation and provides a shared short toast, a
 * login check and readers for the stored uid and sign.
 */
package com.valranix.master.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;

/**
 * Activity基类---里边设置通用的窗口样式
 */
public class BaseActivity extends Activity {

    /**
     * 用UIUtils初始化窗口样式
     * @param savedInstanceState 保存的状态实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window setup runs after super.onCreate, so the window already exists when UIUtils
        // changes it.
        super.onCreate(savedInstanceState);
        UIUtils.initWindow(this);// 在此设置状态栏
    }

    /**
     * Activity的title栏的返回点击，默认不处理
     */
    public void onBack(View v) {    }

    /**
     * 本应用内所有Activity里的显示Toast统一
     * @param msg
     */
    public void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin(Context context){
        // Login state depends only on a stored sign. A missing key yields the "" default, so
        // isLogin returns false.
        String sign = (String) SPUtils.get(context, "sign","");
        return !TextUtils.isEmpty(sign);
    }

    /**
     * 获取用户的uid
     * @return 用户uid
     */
    public String getUid(){
        // Returns "" when no uid has been stored.
        return (String) SPUtils.get(this,"uid","");
    }

    /**
     * 获取用户的sign签名值
     * @return 用户的sign签名值
     */
    public String getSign(){
        return (String) SPUtils.get(this, "sign", "");
    }
}
