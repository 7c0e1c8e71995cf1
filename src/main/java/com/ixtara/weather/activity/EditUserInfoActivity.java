/*
 * Edits one field of the logged-in user's profile (signature, nickname, address or password),
 * chosen by the "key" extra, and saves it through the gateway's "updateMember" call. The intent
 * supplies the title, the key, and the current value stored under that same key. A save click
 * first checks the input. updateMember then copies the shared UserBean, getParam writes the new
 * value into that copy and builds the request map, and the response handler keeps the copy only
 * when the server returns the success code. On success it writes the copy to preferences and to
 * the application, returns RESULT_OK with the entered text, and finishes.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
import com.ixtara.weather.utils.image.MD5Utils;
import com.ixtara.weather.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EditUserInfoActivity extends BaseActivity {

    @BindView(R.id.et_edit_member_info)
    EditText memberInfo;
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.tv_save_edit)
    TextView saveEdit;
    @BindView(R.id.et_edit_new_pwd)
    EditText newPwd;
    private Context mContext;
    private String title;
    private String editContent;
    private String key;
    /**
     * Read once when the activity is created. It is dereferenced later without a null check
     * (getPassword, getId), so this screen assumes a user is already logged in.
     */
    private UserBean userBean = WeatherApplication.getInstance().getUserBean();
    // 改动记在副本上，服务器保存成功后才替换共享的用户信息
    private UserBean editedBean;

    @Override
    protected void initVariables() {
        title = getIntent().getStringExtra("title");
        key = getIntent().getStringExtra("key");
        // The current value is looked up under the key's own name, so a caller sends key
        // "nickname" together with an extra named "nickname" holding the old nickname.
        editContent = getIntent().getStringExtra(key);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_edit_user_info);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(title);
        if (!TextUtils.isEmpty(editContent)) {
            memberInfo.setText(editContent);
            memberInfo.setSelection(editContent.length());
        }
        // key must be present in the intent, or this equals call throws.
        if (key.equals("setPassword")) {
            memberInfo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // With a stored password, memberInfo becomes the old-password field and newPwd is
            // shown for the new one. Without one, only memberInfo is used and its text becomes the
            // first password.
            if (StringUtils.isNotEmpty(userBean.getPassword())) {
                memberInfo.setHint("输入原密码");
                newPwd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et = memberInfo.getText().toString();
                if (TextUtils.isEmpty(et)) {
                    showToast("请先输入");
                    return;
                }
                // Only compared when a value was prefilled, so an empty starting value never
                // counts as unchanged.
                if (!TextUtils.isEmpty(editContent) && editContent.equals(et)) {
                    showToast("用户信息未修改");
                    return;
                }
                // Stored passwords are MD5 applied twice, so both the old-password check and the
                // no-change check hash the typed text the same way before comparing with
                // getPassword().
                String newPasswd = MD5Utils.md5(MD5Utils.md5(newPwd.getText().toString()));
                // Changing an existing password: memberInfo holds the old one, newPwd the new one
                if (key.equals("setPassword") && StringUtils.isNotEmpty(userBean.getPassword())) {
                    if (StringUtils.isEmpty(newPwd.getText().toString())) {
                        showToast("新密码不能为空");
                    } else if (!userBean.getPassword().equals(MD5Utils.md5(MD5Utils.md5(et)))) {
                        showToast("用户原密码输入不正确");
                    } else if (userBean.getPassword().equals(newPasswd)) {
                        showToast("用户密码未修改");
                    } else {
                        // Passes the plain new password. getParam hashes it twice for the local
                        // copy but puts the plain text in the request map.
                        updateMember(newPwd.getText().toString());
                    }
                } else {
                    updateMember(et);
                }
            }
        });
    }

    private void updateMember(final String memberInfo) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A Gson serialize-and-parse round trip gives a separate copy, so a failed or rejected
        // request leaves the shared userBean untouched. It uses the same date format as the
        // parser.
        editedBean = gson.fromJson(gson.toJson(userBean), UserBean.class);
        // Must run after editedBean is assigned, because getParam writes the new value into it.
        Map<String, String> map = getParam(memberInfo);
        HttpUtils.doPost(mContext, "https://api.sample-gateway.example/v1/gateway.jhtml", "updateMember", map, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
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

    /**
     * An empty result does nothing, leaving the screen open with the progress already hidden. A
     * non-success code shows the server message. Any parse failure, including a null parse result,
     * falls into the catch and shows a retry toast.
     */
    private void updateRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<String> data = gson.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                if (Constants.SUCCESS.equals(data.getCode())) {
                    showToast("密码修改成功");
                    SharedPreferences spf = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the stored login JSON already holds the
                    // edited copy before the shared bean is swapped and the screen closes.
                    spf.edit().putString("login_result", gson.toJson(editedBean)).commit();
                    WeatherApplication.getInstance().setUserBean(editedBean);
                    Intent intent = new Intent();
                    // Returns the text of the first field under the same key the caller used to
                    // send the old value.
                    intent.putExtra(key, memberInfo.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("用户信息保存:" + data.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("用户信息保存解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Maps the key to one positional slot of Constants.saveMember. Id and mobile always fill the
     * first two slots and the rest are empty strings. The password goes in slot 3, nickname in
     * slot 5, address in slot 7 and autograph in slot 8. An unknown key leaves the copy unchanged
     * and returns an empty map, which updateMember still posts.
     */
    private Map<String, String> getParam(String newData) {
        switch (key) {
            case "autograph":
                editedBean.setAutograph(newData);
                return Constants.saveMember(userBean.getId(), userBean.getMobile(), "", "", "", "", "", newData, "", "", "", "");
            case "nickname":
                editedBean.setNickName(newData);
                return Constants.saveMember(userBean.getId(), userBean.getMobile(), "", "", newData, "", "", "", "", "", "", "");
            case "address":
                editedBean.setAddr(newData);
                return Constants.saveMember(userBean.getId(), userBean.getMobile(), "", "", "", "", newData, "", "", "", "", "");
            case "setPassword":
                // Setting the flag and the twice-hashed password means that, after success, the
                // next open of this screen takes the change-password path with its old-password
                // check.
                editedBean.setSetPassword(true);
                editedBean.setPassword(MD5Utils.md5(MD5Utils.md5(newData)));
                return Constants.saveMember(userBean.getId(), userBean.getMobile(), newData, "", "", "", "", "", "", "", "", "");
        }
        return new HashMap<>();
    }
}
