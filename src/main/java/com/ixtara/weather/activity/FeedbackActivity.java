/*
 * Sends the user's free-text feedback, the app version name and the user id to the gateway's
 * "feedback" call, and closes the screen when the server returns the success code. The commit
 * click checks the text and resolves the id, feedback checks the network and posts, and the
 * response handler parses the common result wrapper.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.ixtara.weather.utils.AppVersionUtils;
import com.ixtara.weather.utils.NetUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedbackActivity extends BaseActivity{
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.tv_commit_fb)
    TextView commit;
    @BindView(R.id.et_content_fb)
    EditText etContent;
    private Context mContext;
    @Override
    protected void initVariables() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText("产品反馈");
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
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text made only of spaces is still sent.
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    showToast("反馈内容不能为空");
                } else {
                    UserBean userBean = WeatherApplication.getInstance().getUserBean();
                    // Without a logged-in user, or with an empty id, feedback is sent anonymously
                    // with an empty id.
                    String mId = "";
                    if (userBean != null && StringUtils.isNotEmpty(userBean.getId())) {
                        mId = userBean.getId();
                    }
                    feedback(etContent.getText().toString(), mId);
                }
            }
        });
    }

    private void feedback(final String content, String mId) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        // The version name comes from the installed package, so the server can tell which release
        // the feedback is about.
        Map<String, String> map = Constants.feedback(content, AppVersionUtils.getVersionName(mContext), mId);
        // Both callbacks hide the progress dialog shown above, so it closes whether the request
        // succeeds or fails.
        HttpUtils.doPost(mContext, "https://api.sample-gateway.example/v1/gateway.jhtml", "feedback", map, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("feedback", result);
                feedbackRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("产品反馈:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    /**
     * Parses into the raw CommonResultBean, since only the code and message are read. An empty
     * result leaves the screen open with no message, and a parse failure shows a retry toast.
     */
    private void feedbackRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean data = gson.fromJson(result, new TypeToken<CommonResultBean>() {}.getType());
                if (Constants.SUCCESS.equals(data.getCode())) {
                    showToast("反馈成功");
                    finish();
                } else {
                    showToast("产品反馈:" + data.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("产品反馈解析失败，请重试");
            e.printStackTrace();
        }
    }
}
