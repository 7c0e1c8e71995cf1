/*
 * Runs the login screen, which offers three ways to sign in: a phone number with an SMS code, an
 * account with a password, or a third-party platform authorization. Button and tab listeners check
 * the input and then call sendCode, memberLogin or oneKeyLogon. Each of these posts to the same
 * gateway through HttpUtils, and its callback hands the raw response to a matching ...ResultDeal
 * method. A successful login puts the UserBean in the application singleton, saves it as JSON in
 * SharedPreferences, returns RESULT_OK and closes. The login button's label doubles as the current
 * mode, and a TimeCount countdown disables the resend-code link for a minute after each send.
 */
package com.ixtara.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixtara.weather.R;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.NetUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds on BaseActivity, which calls the init, event and load hooks overridden here; its
 * showToast, showProgress and hideProgress are used for all feedback.
 */
public class LoginActivity extends BaseActivity {
    private Context mContext;

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.iv_login_qq)
    ImageView loginQQ;
    @BindView(R.id.iv_login_wechat)
    ImageView loginWechat;
    @BindView(R.id.iv_login_sina)
    ImageView loginSina;
    @BindView(R.id.tl_login)
    TabLayout tabLayout;
    @BindView(R.id.ll_get_code)
    LinearLayout getCode;
    @BindView(R.id.ll_login_account)
    LinearLayout loginAccount;
    @BindView(R.id.ll_login_password)
    LinearLayout loginPassword;
    @BindView(R.id.et_input_phone)
    EditText inputPhone;
    @BindView(R.id.et_login_user)
    EditText loginUser;
    @BindView(R.id.et_login_pwd)
    EditText loginPwd;
    @BindView(R.id.et_login_code)
    EditText loginCode;
    @BindView(R.id.iv_clear_user)
    ImageView clearUser;
    @BindView(R.id.iv_clear_pwd)
    ImageView clearPwd;
    @BindView(R.id.iv_clear_code)
    ImageView clearCode;
    @BindView(R.id.iv_clear_phone)
    ImageView clearPhone;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_get_code_login)
    TextView getLoginCode;
    @BindView(R.id.btn_enter)
    Button btnEnter;
    @BindView(R.id.tv_show_tips)
    TextView showCodeTips;
    @BindView(R.id.cardView_code)
    CardView cardViewCode;
    @BindView(R.id.cardView_pwd)
    CardView cardViewPwd;
    @BindView(R.id.ll_show_login_text)
    LinearLayout showLoginText;
    @BindView(R.id.ll_show_login_button)
    LinearLayout showLoginBtn;

    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Preferences file "sp_app_data"; the login handlers write the logged-in user's JSON here
     * under the key "login_result".
     */
    private SharedPreferences sp;
    /**
     * Countdown for the resend-code link; each sendCode call replaces it, and onDestroy cancels
     * it.
     */
    private TimeCount time;

    @Override
    protected void initVariables() {
        // Opened here because both login result handlers write to sp.
        sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Keeps a reference to this activity for the anonymous listeners; the social login calls
        // cast it back to Activity, which works only because it is this.
        mContext = this;
        actName.setText(getString(R.string.welcome_login));
        // Tab order is code login first, then password login; the tab listener tells them apart by
        // these exact strings.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.code_login)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pwd_login)));
    }

    @Override
    protected void setEventClick() {

        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts authorization on the platform; the outcome comes back through
                // authListener, with the activity result forwarded in onActivityResult.
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.QQ, authListener);
            }
        });

        loginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, authListener);
            }
        });

        loginSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.SINA, authListener);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the tab by its text, so these string resources must stay in step with
                // the ones used in initViews; a tab with neither label changes nothing.
                if (tab.getText().equals(getString(R.string.code_login))) {
                    getCode.setVisibility(View.VISIBLE);
                    loginAccount.setVisibility(View.GONE);
                    loginPassword.setVisibility(View.GONE);
                    // This label also acts as the mode flag that btnLogin's click handler compares
                    // against.
                    btnLogin.setText(getString(R.string.send_code));
                } else if (tab.getText().equals(getString(R.string.pwd_login))) {
                    getCode.setVisibility(View.GONE);
                    loginAccount.setVisibility(View.VISIBLE);
                    loginPassword.setVisibility(View.VISIBLE);
                    btnLogin.setText(getString(R.string.enter_app));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the action: send_code requests an SMS code, and enter_app logs
                // in with account and password; any other label does nothing.
                if (btnLogin.getText().toString().equals(getString(R.string.send_code))) {

                    if (TextUtils.isEmpty(inputPhone.getText().toString())) {
                        showToast("请先输入手机号");
                    } else {
                        sendCode();
                    }

                } else if (btnLogin.getText().toString().equals(getString(R.string.enter_app))) {

                    if (TextUtils.isEmpty(loginUser.getText().toString())) {
                        showToast("请先输入用户名");
                    } else {
                        if (TextUtils.isEmpty(loginPwd.getText().toString())) {
                            showToast("请先输入密码");
                        } else {
                            // A password login passes null as the code, so Constants.memberLogin
                            // gets exactly one of password or code.
                            memberLogin(loginUser.getText().toString(), loginPwd.getText().toString(), null);
                        }
                    }

                }
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(inputPhone.getText().toString())) {
                    showToast("请先输入手机号");
                } else {
                    if (TextUtils.isEmpty(loginCode.getText().toString())) {
                        showToast("请先输入验证码");
                    } else {
                        // A code login uses the phone number as the account and passes a null
                        // password.
                        memberLogin(inputPhone.getText().toString(), null, loginCode.getText().toString());
                    }
                }
            }
        });

        clearCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCode.getText().clear();
            }
        });

        clearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPwd.getText().clear();
            }
        });

        clearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser.getText().clear();
            }
        });

        clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPhone.getText().clear();
            }
        });

        // The resend link calls sendCode straight away, without the empty-phone check; TimeCount
        // makes it unclickable while the countdown runs.
        getLoginCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    /**
     * Requests an SMS code for the phone field. The countdown starts before the request is sent,
     * so it runs even if the request then fails.
     */
    private void sendCode() {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        // Cancels any earlier countdown, so two timers never write to the same link.
        if (time != null) {
            time.cancel();
        }

        // 60000 ms in steps of 1000 ms gives about sixty onTick updates, then onFinish.
        time = new TimeCount(60000, 1000);
        time.start();

        showProgress("正在加载数据,请稍后...");
        String phone = inputPhone.getText().toString();
        // Uses "sendCode" as the request tag, with the parameters built by Constants.sendSms from
        // the phone number.
        HttpUtils.doPost(mContext, "https://api.weather-gateway.example/v1/gateway.jhtml", "sendCode", Constants.sendSms(phone),
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        AppLogger.e("sendCode", result);
                        codeRequestResultDeal(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        showToast("获取验证码:" + error.toString());
                        AppLogger.e("error", error.toString());
                    }
                });
    }

    /**
     * Parses a response of the form CommonResultBean<String>. An empty result is ignored without
     * any message, and any exception during parsing or handling shows the parse-failure toast.
     */
    private void codeRequestResultDeal(String result) {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<String> response = mGson.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                // Calling equals on the constant means a null code counts as failure and does not
                // throw.
                if (Constants.SUCCESS.equals(response.getCode())) {
                    showCodeTips.setText("短信验证码已发送至" + inputPhone.getText().toString() + "\n请输入正确验证码");
                    // The card animation plays only on the first successful send; later sends just
                    // update the tip text on the card already showing.
                    if (cardViewCode.getVisibility() != View.VISIBLE) {
                        showCardView();
                    }
                } else {
                    showToast("获取验证码:" + response.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("获取验证码解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Posts a login with either a password or an SMS code, the other one being null. The result
     * goes to loginRequestResultDeal, and network errors show a toast.
     */
    private void memberLogin(String phoneOrAccount, String password, String code) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");

        HttpUtils.doPost(mContext, "https://api.weather-gateway.example/v1/gateway.jhtml", "memberLogin", Constants.memberLogin(phoneOrAccount, password, code),
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        AppLogger.e("memberLogin", result);
                        loginRequestResultDeal(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        showToast("用户登陆:" + error.toString());
                        AppLogger.e("error", error.toString());
                    }
                });
    }

    /**
     * On success, stores the user in WeatherApplication, saves it, and returns RESULT_OK to the
     * caller; a non-success code shows the server message and the screen stays open.
     */
    private void loginRequestResultDeal(String result) {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<UserBean> response = mGson.fromJson(result, new TypeToken<CommonResultBean<UserBean>>() {
                }.getType());
                if (Constants.SUCCESS.equals(response.getCode())) {
                    showToast("登录成功");
                    WeatherApplication.getInstance().setUserBean(response.getContent());
                    // commit() writes to storage before returning, so the saved login is already
                    // in place when finish() runs.
                    sp.edit().putString("login_result", mGson.toJson(response.getContent())).commit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("用户登陆:" + response.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("用户登陆解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the platform name and that platform's uid as openId, both taken from
     * authListener; the result goes to logonRequestResultDeal.
     */
    private void oneKeyLogon(String type, String openId) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");

        HttpUtils.doPost(mContext, "https://api.weather-gateway.example/v1/gateway.jhtml", "oneKeyLogon", Constants.oneKeyLogon(type, openId),
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        AppLogger.e("oneKeyLogon", result);
                        logonRequestResultDeal(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        showToast("一键登录:" + error.toString());
                        AppLogger.e("error", error.toString());
                    }
                });
    }

    /**
     * Handles the response the same way as loginRequestResultDeal, stores the user under the same
     * key, and differs only in its toast text.
     */
    private void logonRequestResultDeal(String result) {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<UserBean> response = mGson.fromJson(result, new TypeToken<CommonResultBean<UserBean>>() {
                }.getType());
                if (Constants.SUCCESS.equals(response.getCode())) {
                    showToast("登录成功");
                    WeatherApplication.getInstance().setUserBean(response.getContent());
                    sp.edit().putString("login_result", mGson.toJson(response.getContent())).commit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("一键登录:" + response.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("一键登录解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Slides the password card, the login text and the login button out to the left, and slides
     * the code card in from the right, each over 500 ms.
     */
    private void showCardView() {
        // Moves the view horizontally from one of its own widths to the right (1f) to its place
        // (0f), with no vertical movement.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        // Moves each view from its place (0f) to one of its own widths to the left (-1f); the same
        // instance is used for all three views leaving.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation2.setDuration(500);
        cardViewPwd.startAnimation(animation2);
        cardViewPwd.setVisibility(View.GONE);

        /**
         * 这里是布局的消失与显示
         */
        showLoginText.startAnimation(animation2);
        showLoginText.setVisibility(View.GONE);

        showLoginBtn.startAnimation(animation2);
        showLoginBtn.setVisibility(View.GONE);

        cardViewCode.startAnimation(animation);
        cardViewCode.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the outcome of the platform authorization started by the three social login
     * buttons.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only the field names are logged, the values hold access tokens
            AppLogger.e("share_" + platform.getName(), new Gson().toJson(data.keySet()));

            String type = platform.getName();
            // The platform's user id comes from the "uid" entry; if it is missing, get returns
            // null and the check below shows a toast instead of logging in.
            String openId = data.get("uid");

            // Both the platform name and the uid must be non-empty before oneKeyLogon is called.
            if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(openId)) {
                oneKeyLogon(type, openId);
            } else {
                showToast("授权信息不全");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the error message only; a Throwable without a message shows "null".
            showToast("授权失败：" + t.getMessage());
            AppLogger.e("error", t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Shows a Toast directly for a long duration, instead of going through showToast.
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to the share SDK, which needs it to finish authorization
        // and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Drives the resend-code link: it stays unclickable and shows the seconds left while running,
     * and becomes clickable again when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown, the link reads as a resend prompt and can be tapped again.
            getLoginCode.setText("重新发送");
            getLoginCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getLoginCode.setClickable(false);
            // Integer division rounds down, so for example 59400 ms left shows "59秒".
            getLoginCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no more ticks update the link's views after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
    }
}
