/*
 * Fragment version of the BaseActivity helpers. It offers a short toast and reads the stored sign
 * and uid through the host context.
 */
package com.valranix.master.main;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.valranix.master.utils.SPUtils;

public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        // getContext() is null while the fragment is detached, so call these helpers only while it
        // is attached.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断用户是否已经登录
     *
     * @return 是否已经登录，false 为未登录，反之true 为已登录
     */
    public boolean isLogin() {
        // An empty or missing sign counts as logged out.
        String sign = (String) SPUtils.get(getContext(), "sign", "");
        return !TextUtils.isEmpty(sign);
    }

    public String getUid() {
        return (String) SPUtils.get(getContext(), "uid", "");
    }

    public String getSign() {
        return (String) SPUtils.get(getContext(), "sign", "");
    }

}
