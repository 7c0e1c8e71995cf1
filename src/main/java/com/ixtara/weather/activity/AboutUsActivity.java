/*
 * Shows the about screen: it sets the title and a version label, closes on the back icon, and
 * opens CommonWebViewActivity with a title and a page address when the business-cooperation row is
 * tapped. BaseActivity calls these hooks in a fixed order, so the view fields are bound before
 * initViews writes to them.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixtara.weather.R;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.utils.AppVersionUtils;

/**
 * 关于我们：版本号（应用名称在布局中），商务合作入口
 */
public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.tv_about_version)
    TextView aboutVersion;
    @BindView(R.id.ll_business_cooperation)
    LinearLayout llBusinessCooperation;
    /**
     * Set to this activity in initViews. The click listener reads it later, and BaseActivity runs
     * initViews before setEventClick, so it is set by the time any click arrives.
     */
    private Context mContext;

    @Override
    protected void initVariables() {

    }

    @Override
    public void initContentView() {
        // The layout must be set in this hook, because BaseActivity binds the annotated fields
        // right after it and looks them up in this layout.
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getString(R.string.about_us));
        // The version name gets a V prefix, so a version name of 2.3.1 shows as V2.3.1.
        aboutVersion.setText("V" + AppVersionUtils.getVersionName(mContext));
    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llBusinessCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving screen gets these values only under these exact extra names.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // 该标题会让网页页面隐藏分享按钮
                intent.putExtra("webviewTitle", getString(R.string.business_cooperation));
                intent.putExtra("loadUrl", "http://api.vendor.example/web/cooperation.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
