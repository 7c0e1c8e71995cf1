/*
 * Drives the login and account screens under Robolectric by clicking real views, typing into
 * fields and waiting for the toast each action ends with. SMS codes are never guessed: they are
 * read back from TestSupport.gateway() for the phone that asked. The helpers build on each other.
 * requestCode opens LoginActivity and asks for a code, and smsLogin then types the recorded code.
 * openAccount reaches AccountManageActivity through the settings screen, and open and returnFrom
 * hand a child screen's result back by hand. The account and requestCode fields carry state
 * between these steps, so open must follow openAccount and returnFrom must follow open. Login
 * state is checked in WeatherApplication's user bean and in the "sp_app_data" preferences.
 */
package com.ixtara.weather;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtara.weather.activity.AccountManageActivity;
import com.ixtara.weather.activity.AppSettingsActivity;
import com.ixtara.weather.activity.BindMobileActivity;
import com.ixtara.weather.activity.EditUserInfoActivity;
import com.ixtara.weather.activity.LoginActivity;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.utils.image.MD5Utils;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (code, password, platform) and the account screen: profile edits, password, birthday, binding, logout. */
public class LoginAccountTest extends AppTest {
    /**
     * Controller of the account screen last built by openAccount. open pauses it and returnFrom
     * resumes it, as if the child screen had covered it for a while. It stays null until
     * openAccount runs.
     */
    private ActivityController<AccountManageActivity> account;
    /**
     * Request code of the child last started from the account screen, stored by open. returnFrom
     * replays onActivityResult with it, so it is only meaningful after an open.
     */
    private int requestCode;

    @Test
    public void loginTabsSwitchBetweenCodeAndPasswordLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tab 1 is password login and tab 0 is code login. The same btn_login button changes its
        // label with the tab: "登录" (log in) for passwords and "获取验证码" (get code) for codes.
        tab(login, 1).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.ll_get_code).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_password).getVisibility());
        assertEquals("登录", text(login, R.id.btn_login));
        tab(login, 0).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_get_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_account).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_password).getVisibility());
        assertEquals("获取验证码", text(login, R.id.btn_login));
    }

    @Test
    public void requestLoginSmsCodeShowsCountdownTipAndCodeCard() {
        LoginActivity empty = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the phone field empty, the click stops at the "enter a phone number first" toast
        // before any request is made.
        clickForToast(empty.findViewById(R.id.btn_login), "请先输入手机号");
        LoginActivity login = requestCode("13800000047");
        // Once the code is sent, the code card (awaited inside requestCode) replaces the form and
        // the password card stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.cardView_pwd).getVisibility());
        assertEquals("短信验证码已发送至13800000047\n请输入正确验证码", text(login, R.id.tv_show_tips));
        assertNotNull(TestSupport.gateway().lastSmsCode("13800000047"));
        // The resend link shows a countdown ending in "秒" (seconds) and ignores clicks while
        // counting. After 61 s of idle clock it reads "重新发送" (resend) and is clickable again.
        TextView resend = login.findViewById(R.id.tv_get_code_login);
        assertTrue(resend.getText().toString().endsWith("秒"));
        assertFalse(resend.isClickable());
        TestSupport.idle(61000);
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isClickable());
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        LoginActivity login = requestCode("13800000048");
        String code = TestSupport.gateway().lastSmsCode("13800000048");
        // Appending one digit makes the code wrong, so the first attempt must get the server's
        // wrong-code toast before the correct code succeeds.
        type(login, R.id.et_login_code, code + "0");
        clickForToast(login.findViewById(R.id.btn_enter), "用户登陆:验证码错误");
        type(login, R.id.et_login_code, code);
        clickForToast(login.findViewById(R.id.btn_enter), "登录成功");
        // Success finishes the login screen with RESULT_OK, marks the application as logged in and
        // stores the user as JSON under "login_result".
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(WeatherApplication.getInstance().isLogined());
        assertEquals("13800000048", user().getMobile());
        assertTrue(sp().getString("login_result", "").contains("\"mobile\":\"13800000048\""));
    }

    /** SMS login, set a password, log out, log in again with it. */
    @Test
    public void logOutThenLogInWithPassword() {
        smsLogin("13800000049");
        setPassword("pw4900");
        // Logout asks for confirmation first. The positive button ends the session, finishes the
        // account screen and removes "login_result".
        account.get().findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        clickForToast(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "退出登录成功");
        assertTrue(account.get().isFinishing());
        assertFalse(WeatherApplication.getInstance().isLogined());
        assertFalse(sp().contains("login_result"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tab(login, 1).performClick();
        // The password tab checks the empty user field first and the empty password second, each
        // with its own toast.
        clickForToast(login.findViewById(R.id.btn_login), "请先输入用户名");
        type(login, R.id.et_login_user, "13800000049");
        clickForToast(login.findViewById(R.id.btn_login), "请先输入密码");
        // "pw490" is one character short of the stored "pw4900", so this attempt gets the
        // wrong-credentials toast.
        passwordLogin("13800000049", "pw490", "用户登陆:用户名或密码错误");
        passwordLogin("13800000049", "pw4900", "登录成功");
        assertEquals("13800000049", user().getMobile());
        assertTrue(sp().contains("login_result"));
    }

    @Test
    public void logInWithQqWeChatOrWeibo() {
        // Each platform icon logs in with a single click. platformLogin returns the resulting user
        // bean, whose id field for that platform must be filled.
        assertTrue(StringUtils.isNotEmpty(platformLogin(R.id.iv_login_qq).getQq()));
        assertTrue(StringUtils.isNotEmpty(platformLogin(R.id.iv_login_wechat).getWechat()));
        assertTrue(StringUtils.isNotEmpty(platformLogin(R.id.iv_login_sina).getWeibo()));
        // The user is cleared and the network removed, so a platform click now ends with the
        // no-network toast and leaves nobody logged in.
        WeatherApplication.getInstance().setUserBean(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickForToast(login.findViewById(R.id.iv_login_qq), "当前没有可以使用的网络，请设置网络！");
        assertFalse(WeatherApplication.getInstance().isLogined());
    }

    @Test
    public void clearIconsEmptyTheirFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each pair is an input field and its clear icon, in the order the loop checks them.
        int[][] fields = {{R.id.et_input_phone, R.id.iv_clear_phone}, {R.id.et_login_user, R.id.iv_clear_user},
                {R.id.et_login_pwd, R.id.iv_clear_pwd}, {R.id.et_login_code, R.id.iv_clear_code}};
        for (int[] f : fields) {
            type(login, f[0], "12345");
        }
        // After each clear icon is clicked, its own field must be empty while the next field still
        // holds "12345". This shows an icon empties only its own field.
        for (int i = 0; i < fields.length; i++) {
            login.findViewById(fields[i][1]).performClick();
            assertEquals("", text(login, fields[i][0]));
            if (i + 1 < fields.length) {
                assertEquals("12345", text(login, fields[i + 1][0]));
            }
        }
        // A blank UserBean extra is enough for the bind screen to start and for its clear icon to
        // work.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("userBean", new UserBean());
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        type(bind, R.id.et_input_phone_bind, "12345");
        bind.findViewById(R.id.iv_clear_phone_bind).performClick();
        assertEquals("", text(bind, R.id.et_input_phone_bind));
    }

    @Test
    public void accountScreenShowsProfileAndBoundStates() throws Exception {
        smsLogin("13800000052");
        String id = user().getId();
        // Profile fields and a WeChat binding are written straight to the server with
        // TestSupport.post. The second smsLogin then loads them into the user bean that the
        // account screen reads.
        TestSupport.post("method=saveMember&id=" + id + "&nickName=小林&birthday=1990-05-20&addr=杭州&autograph=晴");
        TestSupport.post("method=bind&bindType=wechat&memberId=" + id + "&bindValue=wx52");
        smsLogin("13800000052");
        AccountManageActivity a = openAccount();
        assertEquals("小林", text(a, R.id.tv_nickname));
        assertEquals("1990-05-20", text(a, R.id.tv_birthday));
        assertEquals("杭州", text(a, R.id.tv_address));
        assertEquals("晴", text(a, R.id.tv_autograph));
        assertEquals("13800000052", text(a, R.id.tv_bound_mobile));
        // The bound-mobile row shows the login phone. With no password set yet, the password row
        // offers "设置密码" (set password).
        assertEquals("设置密码", text(a, R.id.tv_set_pwd));
        // A bound platform reads "已绑定" (bound) and no longer takes clicks. Unbound ones read "去绑定"
        // (go bind).
        assertEquals("已绑定", text(a, R.id.tv_wechat_bound_status));
        assertFalse(a.findViewById(R.id.tv_wechat_bound_status).isClickable());
        assertEquals("去绑定", text(a, R.id.tv_qq_bound_status));
        assertEquals("去绑定", text(a, R.id.tv_sina_bound_status));
    }

    @Test
    public void editNickname() {
        smsLogin("13800000053");
        openAccount();
        EditUserInfoActivity edit = open(R.id.ll_nickname, EditUserInfoActivity.class);
        assertEquals("编辑昵称", text(edit, R.id.tv_act_name));
        // Saving with the field still empty is refused with the "请先输入" (enter first) toast.
        clickForToast(edit.findViewById(R.id.tv_save_edit), "请先输入");
        type(edit, R.id.et_edit_member_info, "小明");
        edit.findViewById(R.id.tv_save_edit).performClick();
        // The save finishes the edit screen only after the server answers. returnFrom then
        // delivers its result, and the account screen shows the new nickname.
        TestSupport.waitFor(edit::isFinishing);
        returnFrom(edit);
        assertEquals("小明", text(account.get(), R.id.tv_nickname));
        EditUserInfoActivity again = open(R.id.ll_nickname, EditUserInfoActivity.class);
        assertEquals("小明", text(again, R.id.et_edit_member_info));
        // Saving the same nickname again is refused with "用户信息未修改" (user info unchanged).
        clickForToast(again.findViewById(R.id.tv_save_edit), "用户信息未修改");
        // the server can't be reached: the user keeps the saved nickname
        System.setProperty("weather.server", "http://127.0.0.1:1");
        type(again, R.id.et_edit_member_info, "小红");
        again.findViewById(R.id.tv_save_edit).performClick();
        // Only the toast prefix is awaited, because the text after it depends on the connection
        // error.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("用户信息保存:"));
        TestSupport.gateway();
        // The failed save changed neither the in-memory user nor the server record: logging in
        // again still yields "小明".
        assertEquals("小明", user().getNickName());
        smsLogin("13800000053");
        assertEquals("小明", user().getNickName());
    }

    @Test
    public void setAndChangePassword() {
        smsLogin("13800000054");
        setPassword("old5400");
        // Once a password exists, the edit screen shows a second field for the new password, and
        // the first field expects the old one.
        EditUserInfoActivity edit = open(R.id.ll_set_pwd, EditUserInfoActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.et_edit_new_pwd).getVisibility());
        type(edit, R.id.et_edit_member_info, "old540");
        type(edit, R.id.et_edit_new_pwd, "new5400");
        // "old540" does not match the stored "old5400", so the change is refused.
        clickForToast(edit.findViewById(R.id.tv_save_edit), "用户原密码输入不正确");
        type(edit, R.id.et_edit_member_info, "old5400");
        clickForToast(edit.findViewById(R.id.tv_save_edit), "密码修改成功");
        // The stored password is MD5Utils.md5 applied twice to the plain text, so for "new5400" it
        // is md5(md5("new5400")).
        assertEquals(MD5Utils.md5(MD5Utils.md5("new5400")), user().getPassword());
        passwordLogin("13800000054", "new5400", "登录成功");
    }

    @Test
    public void changeBirthdayWithDatePicker() {
        smsLogin("13800000055");
        AccountManageActivity a = openAccount();
        a.findViewById(R.id.ll_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(1991, 6, 8) means 8 July 1991, shown and
        // saved as "1991-07-08".
        picker.updateDate(1991, 6, 8);
        clickForToast(picker.getButton(DialogInterface.BUTTON_POSITIVE), "保存成功");
        assertEquals("1991-07-08", text(a, R.id.tv_birthday));
        // The new birthday is written into the saved login JSON and, as the next login shows, into
        // the server record.
        assertTrue(sp().getString("login_result", "").contains("\"birthday\":\"1991-07-08\""));
        smsLogin("13800000055");
        assertEquals("1991-07-08", user().getBirthday());
    }

    /** Binding a mobile needs a user without one (logged in by QQ); binding Weibo without a mobile is refused for that same user. */
    @Test
    public void bindMobileThenWeibo() {
        // A QQ login leaves the user without a mobile, so binding Weibo is refused until a mobile
        // is bound.
        platformLogin(R.id.iv_login_qq);
        openAccount();
        clickForToast(account.get().findViewById(R.id.tv_sina_bound_status), "请先设置手机号");
        BindMobileActivity bind = open(R.id.ll_set_mobile, BindMobileActivity.class);
        clickForToast(bind.findViewById(R.id.tv_get_code_bind), "请先输入手机号");
        type(bind, R.id.et_input_phone_bind, "13800000056");
        // The code request also needs a phone first. Once the code is sent, the same view turns
        // into a countdown ending in "秒".
        clickForToast(bind.findViewById(R.id.tv_get_code_bind), "验证码已发送成功，请输入正确验证码");
        assertTrue(text(bind, R.id.tv_get_code_bind).endsWith("秒"));
        type(bind, R.id.et_bind_code, TestSupport.gateway().lastSmsCode("13800000056"));
        // Binding with the code the gateway recorded succeeds. returnFrom delivers the result so
        // the account screen can show the new mobile.
        clickForToast(bind.findViewById(R.id.btn_bind_mobile), "绑定成功");
        returnFrom(bind);
        assertEquals("13800000056", text(account.get(), R.id.tv_bound_mobile));
        assertEquals("13800000056", user().getMobile());
        // With a mobile now bound, the same Weibo row binds at once and its id reaches both the
        // user bean and the saved JSON.
        clickForToast(account.get().findViewById(R.id.tv_sina_bound_status), "绑定成功");
        assertEquals("已绑定", text(account.get(), R.id.tv_sina_bound_status));
        assertTrue(StringUtils.isNotEmpty(user().getWeibo()));
        assertTrue(sp().getString("login_result", "").contains(user().getWeibo()));
    }

    // ---------- steps ----------

    private LoginActivity requestCode(String phone) {
        TestSupport.gateway();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_input_phone, phone);
        login.findViewById(R.id.btn_login).performClick();
        // The code card becoming visible marks that the send request has returned, so callers can
        // read lastSmsCode right away.
        TestSupport.waitFor(() -> login.findViewById(R.id.cardView_code).getVisibility() == View.VISIBLE);
        return login;
    }

    private void smsLogin(String phone) {
        LoginActivity login = requestCode(phone);
        // Whatever code the gateway last recorded for this phone is typed, so any number can be
        // used without knowing the code.
        type(login, R.id.et_login_code, TestSupport.gateway().lastSmsCode(phone));
        clickForToast(login.findViewById(R.id.btn_enter), "登录成功");
    }

    private void passwordLogin(String user, String password, String toast) {
        // A fresh login screen is built for each attempt and switched to the password tab, so
        // fields from earlier attempts never carry over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tab(login, 1).performClick();
        type(login, R.id.et_login_user, user);
        type(login, R.id.et_login_pwd, password);
        clickForToast(login.findViewById(R.id.btn_login), toast);
    }

    private UserBean platformLogin(int iconId) {
        TestSupport.gateway();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is typed: the click alone must end in the success toast, and the returned bean
        // is whoever is logged in afterwards.
        clickForToast(login.findViewById(iconId), "登录成功");
        return user();
    }

    /** Through the account screen's password row; the screen then offers to change it. */
    private void setPassword(String password) {
        openAccount();
        EditUserInfoActivity edit = open(R.id.ll_set_pwd, EditUserInfoActivity.class);
        // The hidden new-password field shows no password exists yet. After saving, the row text
        // becomes "修改密码" (change password).
        assertEquals(View.GONE, edit.findViewById(R.id.et_edit_new_pwd).getVisibility());
        type(edit, R.id.et_edit_member_info, password);
        clickForToast(edit.findViewById(R.id.tv_save_edit), "密码修改成功");
        returnFrom(edit);
        assertEquals("修改密码", text(account.get(), R.id.tv_set_pwd));
    }

    /** Settings' account row opens the account screen for a logged-in user. */
    private AccountManageActivity openAccount() {
        // The test goes through the settings row rather than building the account screen directly,
        // so the intent it uses is the one settings sends for a logged-in user.
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_account_settings).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountManageActivity.class.getName(), next.getComponent().getClassName());
        // Stored in the account field so open and returnFrom can pause, resume and deliver results
        // to this same screen.
        account = Robolectric.buildActivity(AccountManageActivity.class, next).setup();
        return account.get();
    }

    private <T extends Activity> T open(int rowId, Class<T> type) {
        account.get().findViewById(rowId).performClick();
        // Requires openAccount to have run first. The child's request code is kept for returnFrom.
        ShadowActivity.IntentForResult next = shadowOf(account.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        requestCode = next.requestCode;
        account.pause();
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private void returnFrom(Activity child) {
        // The child's result code and intent are passed on as Android would after the child
        // finishes, and only then does the screen resume.
        shadowOf(account.get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        account.resume();
    }

    private static View tab(LoginActivity login, int index) {
        TabLayout tabs = login.findViewById(R.id.tl_login);
        // The TabLayout's first child is the strip that holds the tab views, and index picks one
        // of them.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /** Clicks and waits for the toast, so answers from the stand-in arrive. */
    private static void clickForToast(View view, String toast) {
        // Resetting first means an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        // performClick returns false when no click listener ran, so a view that ignores clicks
        // fails here instead of timing out.
        assertTrue(view.performClick());
        try {
            TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On timeout, this assertion reports the expected and actual toast texts before the
            // original error is rethrown.
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            throw e;
        }
    }

    /**
     * setText notifies the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserBean user() {
        return WeatherApplication.getInstance().getUserBean();
    }

    private static SharedPreferences sp() {
        // The private preference file in which a successful login stores "login_result".
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }
}
