package com.valranix.master;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valranix.master.entity.UserEntity;
import com.valranix.master.main.LoginActivity;
import com.valranix.master.main.RegisteActivity;
import com.valranix.master.me.BindPhoneActivity;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, find password and bind phone, through their screens. */
public class AccountTest extends AppCase {
    private static int numbers;

    /** A phone number that no account uses yet. */
    private static String freshPhone() {
        return String.format("137%08d", (System.nanoTime() / 1000 + numbers++) % 100000000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast that the click shows at once. */
    private static String clickToast(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    private static void clickWaitToast(Activity a, int id, String msg) {
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> msg.equals(toast()));
    }

    private static Activity openFrom(LoginActivity login, int id) {
        click(login, id);
        Intent intent = started(login);
        assertEquals(RegisteActivity.class.getName(), intent.getComponent().getClassName());
        return open(RegisteActivity.class, intent);
    }

    /** Right name and password: uid and sign stored (the server accepts them), result 1002. */
    @Test
    public void loginStoresUidAndSignAndReturns1002() {
        String phone = newAccount();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_user, phone);
        type(login, R.id.et_login_pwd, PWD);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(1002, shadowOf(login).getResultCode());
        assertEquals("登录成功", toast());
        assertFalse(((String) SPUtils.get(app, "sign", "")).isEmpty());
        waitFor(() -> phone.equals(SPUtils.get(app, "phone", "")));
    }

    /** Server codes -1 to -4 each show their message and keep the screen open. */
    @Test
    public void loginShowsEachServerError() {
        String phone = newAccount();
        LoginActivity login = open(LoginActivity.class);
        String[][] cases = {{"", PWD, "请输入用户名"}, {phone, "", "请输入密码"},
                {phone, "wrong1", "密码错误"}, {freshPhone(), PWD, "无效的用户名"}};
        for (String[] c : cases) {
            type(login, R.id.et_login_user, c[0]);
            type(login, R.id.et_login_pwd, c[1]);
            clickWaitToast(login, R.id.btn_login, c[2]);
            assertFalse(login.isFinishing());
        }
        assertEquals("", SPUtils.get(app, "sign", ""));
    }

    /** Register with the sent code; LoginActivity then logs in and names the user by the phone. */
    @Test
    public void registerLogsInAndSetsUserName() {
        String phone = freshPhone();
        LoginActivity login = open(LoginActivity.class);
        Activity reg = openFrom(login, R.id.tv_register);
        type(reg, R.id.et_register_user, phone);
        clickWaitToast(reg, R.id.tv_register_getCode, "验证码发送成功");
        type(reg, R.id.et_register_pwd, PWD);
        type(reg, R.id.et_register_code, StubServer.sentCode(phone));
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        assertEquals(RegisteActivity.REGIST_RESULT, shadowOf(reg).getResultCode());

        shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals(1002, shadowOf(login).getResultCode());
        waitFor(() -> phone.equals(((UserEntity) call(l -> URLUtils.getUserInformation(app, l))[1]).getUser_name()));
    }

    /** Register's checks in order, each only showing its message; the phone rule on its cases. */
    @Test
    public void registerChecksFieldsInOrder() {
        Activity reg = open(RegisteActivity.class);
        assertEquals("手机号不能为空", clickToast(reg, R.id.btn_register));
        for (String bad : new String[]{"1391234567", "139123456789", "23912345678", "12912345678", "1391234567a"}) {
            type(reg, R.id.et_register_user, bad);
            assertEquals(bad, "手机号码不正确", clickToast(reg, R.id.btn_register));
        }
        for (String good : new String[]{"13012345678", "19912345678"}) {
            type(reg, R.id.et_register_user, good);
            assertEquals(good, "密码不能为空", clickToast(reg, R.id.btn_register));
        }
        type(reg, R.id.et_register_pwd, PWD);
        assertEquals("验证码不能为空", clickToast(reg, R.id.btn_register));
        assertFalse(reg.isFinishing());
    }

    /** Find password: a wrong code shows "修改失败"; a right one sets the password that logs in. */
    @Test
    public void findPasswordWithWrongThenRightCode() {
        String phone = newAccount();
        Activity find = openFrom(open(LoginActivity.class), R.id.tv_find_pwd);
        type(find, R.id.et_register_user, phone);
        clickWaitToast(find, R.id.tv_register_getCode, "验证码发送成功");
        type(find, R.id.et_register_pwd, "new456");
        type(find, R.id.et_register_code, "wrong");
        clickWaitToast(find, R.id.btn_register, "修改失败");
        assertFalse(find.isFinishing());

        type(find, R.id.et_register_code, StubServer.sentCode(phone));
        clickWaitToast(find, R.id.btn_register, "修改成功");
        assertTrue(find.isFinishing());
        assertTrue((Boolean) call(l -> URLUtils.startLogin(app, phone, "new456", l))[0]);
    }

    /** Logged in: a code for a new number binds it (https host); the account then logs in by it. */
    @Test
    public void bindPhoneSetsNewNumber() {
        loggedIn();
        String phone = freshPhone();
        Activity bind = open(BindPhoneActivity.class);
        type(bind, R.id.et_bind_phone, phone);
        clickWaitToast(bind, R.id.tv_getcode, "获取成功");
        type(bind, R.id.et_bind_code, StubServer.sentCode(phone));
        clickWaitToast(bind, R.id.btn_bind_phone, "修改成功");
        assertTrue(bind.isFinishing());
        assertTrue((Boolean) call(l -> URLUtils.startLogin(app, phone, PWD, l))[0]);
    }

    /** Bind phone's checks in order: empty phone, malformed phone, empty code. */
    @Test
    public void bindPhoneChecksFieldsInOrder() {
        Activity bind = open(BindPhoneActivity.class);
        assertEquals("请输入手机号", clickToast(bind, R.id.btn_bind_phone));
        type(bind, R.id.et_bind_phone, "12912345678");
        assertTrue(clickToast(bind, R.id.btn_bind_phone).startsWith("请输入正确手机号"));
        type(bind, R.id.et_bind_phone, freshPhone());
        assertEquals("请输入验证码", clickToast(bind, R.id.btn_bind_phone));
        assertFalse(bind.isFinishing());
    }
}
