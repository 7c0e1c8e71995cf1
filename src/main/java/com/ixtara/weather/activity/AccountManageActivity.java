/*
 * Shows the signed-in user's profile held by WeatherApplication and lets the user change it.
 * Nickname, residence, signature and password are edited in EditUserInfoActivity, a mobile number
 * is bound in BindMobileActivity, and the birthday is picked in a date dialog and posted to the
 * gateway. QQ, WeChat and Weibo accounts are linked by asking UMShareAPI for platform info and
 * then posting the returned uid. BaseActivity's hooks split the work: initViews fills the labels,
 * setEventClick wires the rows, and loadData marks linked platforms, while child screens report
 * back through onActivityResult keyed by request code. The birthday and bind flows share userBean
 * and calendar with the UI; on a success code they write userBean as Gson JSON under login_result
 * in the sp_app_data preferences and store it back in WeatherApplication, and logout clears both.
 */
package com.ixtara.weather.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AccountManageActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.tv_set_pwd)
    TextView tvSetPwd;
    @BindView(R.id.ll_set_pwd)
    LinearLayout llSetPwd;
    @BindView(R.id.ll_set_mobile)
    LinearLayout llSetMobile;
    @BindView(R.id.tv_logout)
    TextView logout;
    @BindView(R.id.tv_nickname)
    TextView nickname;
    @BindView(R.id.tv_birthday)
    TextView birthday;
    @BindView(R.id.tv_address)
    TextView address;
    @BindView(R.id.tv_autograph)
    TextView autograph;
    @BindView(R.id.tv_bound_mobile)
    TextView boundMobile;
    @BindView(R.id.ll_birthday)
    LinearLayout editBirthday;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.ll_autograph)
    LinearLayout llAutograph;
    @BindView(R.id.tv_sina_bound_status)
    TextView sinaBoundStatus;
    @BindView(R.id.tv_wechat_bound_status)
    TextView wechatBoundStatus;
    @BindView(R.id.tv_qq_bound_status)
    TextView qqBoundStatus;

    /**
     * Pattern used both to parse the stored birthday and to print it; parsing reads from the start
     * of the string and ignores trailing text, so a stored "1990-5-3" or "1990-05-03 08:00:00" is
     * shown as "1990-05-03".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the birthday being shown: starts at the current date, is overwritten from the stored
     * birthday in initViews, seeds the date picker, takes the picked date before the update
     * request is sent, and is read back on success to fill the label.
     */
    private Calendar calendar = Calendar.getInstance();// 日期
    /**
     * Read when the activity is constructed and re-read in onResume; the click listeners read it
     * at click time, so they see the object the application held when the screen last resumed.
     */
    private UserBean userBean = WeatherApplication.getInstance().getUserBean();
    /**
     * Set in initViews; the platform-link listeners cast it back to Activity because
     * UMShareAPI.getPlatformInfo takes one.
     */
    private Context mContext;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_account_manage);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getString(R.string.account_manage));
        // The flag only picks the label; tapping the row opens the same password editor in both
        // cases.
        if (userBean.isSetPassword()) {
            tvSetPwd.setText(getString(R.string.modify_password));
        } else {
            tvSetPwd.setText(getString(R.string.set_password));
        }
        nickname.setText(userBean.getNickName());
        boundMobile.setText(userBean.getMobile());
        String theBirthday = userBean.getBirthday();
        // A null or empty birthday leaves the label empty and calendar at today, so the picker
        // opens on today; a string that fails to parse is logged and likewise leaves both
        // unchanged.
        if(!TextUtils.isEmpty(theBirthday)){
            Date date = null;
            try {
                date = dateFormat.parse(theBirthday);
                calendar.setTime(date);
                birthday.setText(dateFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        address.setText(userBean.getAddr());
        autograph.setText(userBean.getAutograph());
    }

    @Override
    protected void setEventClick() {
        /** 返回 **/
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTips();
            }
        });
        editBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDlg();
            }
        });
        llNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 1004 to 1007 and 1010 are matched in onActivityResult, and the
                // result extra read there has the same name as the key sent here, for example
                // "nickname" for 1004.
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("title", "编辑昵称");
                intent.putExtra("key","nickname");
                intent.putExtra("nickname", userBean.getNickName());
                startActivityForResult(intent,1004);
            }
        });
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("title", "编辑居住地");
                intent.putExtra("key","address");
                intent.putExtra("address", userBean.getAddr());
                startActivityForResult(intent,1005);
            }
        });
        llAutograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("title", "编辑个性签名");
                intent.putExtra("key","autograph");
                intent.putExtra("autograph", userBean.getAutograph());
                startActivityForResult(intent,1006);
            }
        });
        llSetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password can only be set or changed once a mobile number exists; without one
                // the row shows a toast and opens nothing.
                if (StringUtils.isEmpty(userBean.getMobile())) {
                    showToast("请先设置手机号");
                    return;
                }
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("title", "编辑密码");
                intent.putExtra("key","setPassword");
                startActivityForResult(intent,1007);
            }
        });
        llSetMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding is offered only while no mobile exists; once one is stored on userBean
                // the click returns at once.
                if(StringUtils.isNotEmpty(userBean.getMobile())){
                    return;
                }
                Intent intent = new Intent(mContext, BindMobileActivity.class);
                intent.putExtra("userBean", userBean);
                startActivityForResult(intent,1010);
            }
        });
        sinaBoundStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("sinaBoundStatus");
                // Linking a social account also requires a mobile; the check runs after the first
                // toast, so that toast shows either way.
                if (StringUtils.isEmpty(userBean.getMobile())) {
                    showToast("请先设置手机号");
                    return;
                }
                // Starts authorization in the platform SDK; the outcome arrives in authListener,
                // with UMShareAPI.onActivityResult forwarded from onActivityResult below.
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.SINA, authListener);
            }
        });
        wechatBoundStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("wechatBoundStatus");
                if (StringUtils.isEmpty(userBean.getMobile())) {
                    showToast("请先设置手机号");
                    return;
                }
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        qqBoundStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("qqBoundStatus");
                if (StringUtils.isEmpty(userBean.getMobile())) {
                    showToast("请先设置手机号");
                    return;
                }
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.QQ, authListener);
            }
        });
    }

    @Override
    protected void loadData() {
        // Platforms whose id is already stored on userBean are shown as bound and their buttons
        // stop taking clicks, so an account is not linked again from this screen.
        if (StringUtils.isNotEmpty(userBean.getWeibo())) {
            setBoundStatus(sinaBoundStatus);
        }
        if (StringUtils.isNotEmpty(userBean.getWechat())) {
            setBoundStatus(wechatBoundStatus);
        }
        if (StringUtils.isNotEmpty(userBean.getQq())) {
            setBoundStatus(qqBoundStatus);
        }
        if(StringUtils.isNotEmpty(userBean.getMobile())){
            llSetMobile.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a userBean replaced in WeatherApplication while another screen was on top; the
        // labels are not redrawn here, they are refreshed per field in onActivityResult.
        userBean = WeatherApplication.getInstance().getUserBean();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result check so the share SDK receives every result, including
        // cancelled ones, and can complete its authorization callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a missing Intent leaves every label unchanged; unknown request
        // codes fall through the switch.
        if(resultCode==Activity.RESULT_OK&&data!=null){
            switch (requestCode){
                case 1004:
                    nickname.setText(data.getStringExtra("nickname"));
                    break;
                case 1005:
                    address.setText(data.getStringExtra("address"));
                    break;
                case 1006:
                    autograph.setText(data.getStringExtra("autograph"));
                    break;
                // 1007 returns no value; success only means a password now exists, so the label
                // switches to the modify text.
                case 1007:
                    tvSetPwd.setText(getString(R.string.modify_password));
                    break;
                // After binding, the mobile row stops taking clicks so the bind screen is not
                // opened again.
                case 1010:
                    boundMobile.setText(data.getStringExtra("mobile"));
                    llSetMobile.setClickable(false);
                    break;
            }
        }
    }

    /**
     * 设置绑定状态
     */
    private void setBoundStatus(TextView textView) {
        // Marks one platform button as linked: bound text, green rounded background, and no
        // further clicks.
        textView.setText(getText(R.string.bound));
        textView.setBackgroundResource(R.drawable.button_round_bound_green);
        textView.setClickable(false);
    }

    /**
     * 选择日期
     */
    protected void showDatePickDlg() {
        // Opens on the date in calendar, which is today unless a birthday was loaded or picked
        // earlier.
        DatePickerDialog datePickerDialog = new DatePickerDialog(AccountManageActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // calendar is updated before the request is sent; if the request fails it
                        // keeps the picked date, so the next dialog opens on it, while the label
                        // and userBean change only on a success code.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Formats with zero padding, e.g. 12 May 1990 arrives as monthOfYear 4,
                        // since months count from 0, and becomes "1990-05-12".
                        updateMember( DateFormat.format("yyyy-MM-dd", calendar).toString());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // The maximum date is set after show(); it caps the picker at the current moment so no
        // future birthday can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
    }

    private void updateMember(final String birthday) {
        // Without a network the request is skipped before any progress dialog is shown, so there
        // is nothing to hide.
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        // Posts the updateMember method with the user's id, mobile and the new birthday; every
        // other profile field passed to Constants.saveMember is an empty string.
        HttpUtils.doPost(mContext, "https://api.weatherapp.example/v1/gateway.jhtml", "updateMember", Constants.saveMember(userBean.getId(),
                userBean.getMobile(), "", "", "", birthday, "", "", "",
                "", "", ""), new VolleyInterface(mContext, VolleyInterface.mListener,
                VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                // Both callbacks hide the progress dialog first, so it is dismissed whether the
                // call succeeds or fails.
                hideProgress();
                AppLogger.e("updateMember", result);
                updateRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("用户信息保存:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    private void updateRequestResultDeal(final String result){
        // The same Gson instance parses the reply and later serializes userBean into preferences,
        // so any Date fields are written as yyyy-MM-dd HH:mm:ss.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            // An empty reply is ignored without a toast; a reply that parses to null or fails to
            // parse lands in the catch block and shows the retry toast.
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean resultBean = gson.fromJson(result, new TypeToken<CommonResultBean
                        <String>>() {
                }.getType());
                // Only a code equal to Constants.SUCCESS counts; any other code shows the server's
                // message and leaves the label, userBean and stored data as they were.
                if (Constants.SUCCESS.equals(resultBean.getCode())) {
                    showToast(resultBean.getMessage());
                    //保存用户信息
                    birthday.setText(DateFormat.format("yyyy-MM-dd", calendar));
                    // userBean takes the birthday text just written to the label from calendar, so
                    // the stored value and the display share the yyyy-MM-dd form.
                    userBean.setBirthday(birthday.getText().toString());
                    getSharedPreferences("sp_app_data", Activity
                            .MODE_PRIVATE).edit().putString("login_result", gson
                            .toJson(userBean)).commit();
                    WeatherApplication.getInstance().setUserBean(userBean);
                } else {
                    showToast("用户信息保存:" + resultBean.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("用户信息保存解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * 退出提示
     */
    private void showExitTips() {
        // Logout happens only after confirmation; tapping outside the dialog does not dismiss it,
        // and the cancel button only closes it.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showToast("退出登录成功");
                        // Clears the in-memory user and the stored login_result together, then
                        // returns RESULT_OK so the calling screen can react to the logout.
                        WeatherApplication.getInstance().setUserBean(null);
                        getSharedPreferences("sp_app_data", Activity
                                .MODE_PRIVATE).edit().remove("login_result").commit();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Receives the outcome of each getPlatformInfo call started by the three platform buttons.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            AppLogger.e("share_" + platform.getName(), new Gson().toJson(data.keySet()));
            // The SDK's platform name becomes the bind type sent to the server and matched in
            // bindRequestResultDeal, and the uid entry of the returned profile is the id to link;
            // if either is empty no request is made.
            String bindType = platform.getName();
            String bindData = data.get("uid");
            if(StringUtils.isNotEmpty(bindType) && StringUtils.isNotEmpty(bindData)){
                toBind(bindType, bindData);
            }else {
                showToast("授权信息不全");
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A failed authorization only shows the throwable's message; nothing on the screen or
            // in userBean changes.
            showToast("授权失败："+t.getMessage());
            AppLogger.e("error", t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Same pattern as updateMember: check the network, show progress, post toBind with the bind
     * type, user id and platform uid, and hand the reply to bindRequestResultDeal with the values
     * needed to update the screen.
     */
    private void toBind(final String bindType, final String bindData) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        HttpUtils.doPost(mContext, "https://api.weatherapp.example/v1/gateway.jhtml", "toBind",
                Constants.bind(bindType, userBean.getId(), bindData, null),
                new VolleyInterface(mContext, VolleyInterface.mListener,
                VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("toBind", result);
                bindRequestResultDeal(result, bindType, bindData);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("用户信息保存:"+error.toString());
                AppLogger.e("error",error.toString());
            }
        });
    }

    /**
     * Parses the bind reply like updateRequestResultDeal; on success it marks the matching
     * platform button and stores the uid on userBean.
     */
    private void bindRequestResultDeal(String result, String bindType, String bindData) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean resultBean = gson.fromJson(result, new TypeToken<CommonResultBean
                        <String>>() {
                }.getType());
                if (Constants.SUCCESS.equals(resultBean.getCode())) {
                    showToast("绑定成功");
                    // Only the names qq, weibo and wechat update a button and a field; any other
                    // name skips the switch but userBean is still saved. bindType is non-empty
                    // here because onComplete checks it first, so the String switch does not
                    // throw.
                    switch (bindType) {
                        case "qq":
                            setBoundStatus(qqBoundStatus);
                            userBean.setQq(bindData);
                            break;
                        case "weibo":
                            setBoundStatus(sinaBoundStatus);
                            userBean.setWeibo(bindData);
                            break;
                        case "wechat":
                            setBoundStatus(wechatBoundStatus);
                            userBean.setWechat(bindData);
                            break;
                    }
                    //保存用户信息
                    getSharedPreferences("sp_app_data", Activity
                            .MODE_PRIVATE).edit().putString("login_result", gson
                            .toJson(userBean)).commit();
                    // The preferences copy is written with commit(), which stores it
                    // synchronously, before the application's user is replaced, keeping both in
                    // step.
                    WeatherApplication.getInstance().setUserBean(userBean);
                } else {
                    showToast("用户信息保存:" + resultBean.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("用户信息保存解析失败，请重试");
            e.printStackTrace();
        }
    }

}
