/*
 * Binds a mobile number to the user passed in through the intent: the user requests an SMS code,
 * enters it and submits the bind. sendCode starts a 60-second countdown that disables the code
 * button, then posts the code request. toBind posts the bind request with the user's id. On a
 * success code, bindRequestResultDeal stores the updated user in shared preferences and in the
 * application, then returns the number to the caller with RESULT_OK. Both requests check the
 * network first and show a progress dialog that each callback hides.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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

import org.apache.commons.lang3.StringUtils;

public class BindMobileActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.et_input_phone_bind)
    EditText inputPhone;
    @BindView(R.id.iv_clear_phone_bind)
    ImageView clearPhone;
    @BindView(R.id.et_bind_code)
    EditText bindCode;
    @BindView(R.id.tv_get_code_bind)
    TextView getBindCode;
    @BindView(R.id.btn_bind_mobile)
    Button bindMobile;
    /**
     * Set in initViews and used as the context for network checks, requests and callbacks.
     */
    private Context mContext;
    /**
     * Sent as the bind type in every bind request made from this screen.
     */
    private final String bindType = "mobile";
    /**
     * Only one countdown is kept. sendCode cancels the old one before starting a new one, and
     * onDestroy cancels it so its callbacks stop touching the views.
     */
    private TimeCount time;
    /**
     * Read from the "userBean" serializable extra; its id goes into the bind request, and it is
     * updated and saved on success.
     */
    private UserBean userBean;

    /**
     * 初始化布局
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void initVariables() {
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getString(R.string.bind_mobile));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputPhone.getText().clear();
            }
        });

        getBindCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty check is made here; the number is sent to the code request exactly
                // as typed.
                if (StringUtils.isEmpty(inputPhone.getText().toString())) {
                    showToast("请先输入手机号");
                } else {
                    sendCode();
                }
            }
        });

        bindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order (phone, code, user id), and the first empty one stops
                // with its own toast.
                if (StringUtils.isEmpty(inputPhone.getText().toString())) {
                    showToast("请先输入手机号");
                } else if (StringUtils.isEmpty(bindCode.getText().toString())) {
                    showToast("请先输入验证码");
                } else if (StringUtils.isEmpty(userBean.getId())) {
                    showToast("用户ID不能为空");
                } else {
                    toBind(inputPhone.getText().toString(), bindCode.getText().toString());
                }
            }
        });
    }

    /**
     * loginName is final because the anonymous callback reads it to record the bound number.
     */
    private void toBind(final String loginName, String verifyCode) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");

            return;
        }

        showProgress("正在加载数据,请稍后...");
        String requestUrl = "https://api.provider.example/v1/gateway.jhtml";
        String nameApi = "toBind";

        // The parameters come from Constants.bind with the bind type, user id, number and code,
        // and the response string is handed to bindRequestResultDeal.
        HttpUtils.doPost(mContext, requestUrl, nameApi, Constants.bind(bindType, userBean.getId(), loginName, verifyCode), new VolleyInterface(
                mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();

                AppLogger.e("toBind", result);

                bindRequestResultDeal(result, loginName);
            }

            @Override
            public void onError(VolleyError e) {
                hideProgress();

                showToast("用户信息保存:" + e.toString());
                AppLogger.e("error", e.toString());
            }
        });
    }

    /**
     * 绑定结果处理
     */
    private void bindRequestResultDeal(String result, String loginName) {
        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        // Dates use this pattern both when the response is parsed and when the user is written to
        // storage below.
        gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = gsonb.create();

        try {
            // An empty response does nothing: no toast is shown and the screen stays open.
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean commonResultBean = gson.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                // Only a code equal to Constants.SUCCESS counts as bound; any other code shows the
                // server message and keeps the screen open.
                if (Constants.SUCCESS.equals(commonResultBean.getCode())) {
                    showToast("绑定成功");

                    userBean.setMobile(loginName);

                    SharedPreferences userSharedPreferences = getSharedPreferences("sp_app_data", MODE_PRIVATE);
                    //把用户信息保存到本地
                    SharedPreferences.Editor e = userSharedPreferences.edit();
                    // commit writes synchronously, so the stored login record holds the new number
                    // before the result is returned.
                    e.putString("login_result", gson.toJson(userBean)).commit();

                    //把用户信息添加到单例模式中
                    WeatherApplication.getInstance().setUserBean(userBean);

                    Intent intent = new Intent();
                    intent.putExtra("mobile", loginName);
                    // The caller receives the bound number under the "mobile" extra.
                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    showToast("用户信息保存:" + commonResultBean.getMessage());
                }
            }
        } catch (Exception e) {
            // A parse failure, or any exception in the success path including storage, ends here
            // with a retry toast.
            showToast("用户信息保存解析失败，请重试");
            e.printStackTrace();
        }

    }

    private void sendCode() {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");

            return;
        }

        // Cancelling first stops a repeated request from running two timers that would both write
        // the button label.
        if (time != null) {
            time.cancel();
        }
        // 60000 ms in total with 1000 ms ticks. The label shows whole seconds by integer division,
        // so 45300 ms left displays "45秒".
        time = new TimeCount(60000, 1000);
        // The countdown starts before the request is sent and runs even if the request fails, so
        // the button stays disabled for the full minute.
        time.start();

        showProgress("正在加载数据,请稍后...");
        String requestUrl = "https://api.provider.example/v1/gateway.jhtml";
        String nameApi = "sendCode";
        String phone = inputPhone.getText().toString();

        HttpUtils.doPost(mContext, requestUrl, nameApi, Constants.sendSms2(phone), new VolleyInterface(
                mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();

                AppLogger.e("sendCode", result);

                codeRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError e) {
                hideProgress();

                showToast("获取验证码:" + e.toString());
                AppLogger.e("error", e.toString());
            }
        });
    }

    /**
     * 获取验证码结果处理
     */
    private void codeRequestResultDeal(String result) {
        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = gsonb.create();

        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean commonResultBean = gson.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                // Success only means the code was sent; the entered code is submitted later in the
                // bind request.
                if (Constants.SUCCESS.equals(commonResultBean.getCode())) {
                    showToast("验证码已发送成功，请输入正确验证码");
                } else {
                    showToast("获取验证码:" + commonResultBean.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("获取验证码解析失败，请重试");
            e.printStackTrace();
        }

    }

    /**
     * Drives the code button: each tick disables it and shows the remaining whole seconds, and
     * onFinish re-enables it with resend text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getBindCode.setText("重新发送");
            getBindCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is reset on every tick, so the button stays disabled for the whole
            // countdown.
            getBindCode.setClickable(false);
            getBindCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks from writing to views after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }
}
