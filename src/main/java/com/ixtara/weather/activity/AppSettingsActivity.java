/*
 * Settings screen that shows the current language and total cache size, and sends taps on each row
 * to the matching account, login, unit, push, card, feedback, about or language screen. It also
 * clears the app cache after a confirmation dialog. The base class setup hooks (initContentView,
 * initVariables, initViews, loadData, setEventClick) prepare the screen, and initViews and
 * setEventClick read the bound view fields, so those must be bound first. onResume shows or hides
 * the login hint from the application's login state. The language screen is started for a result,
 * so a confirmed change recreates this activity with the new strings.
 */
package com.ixtara.weather.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.bugly.beta.Beta;
import com.ixtara.weather.R;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.DataClearUtils;
import com.ixtara.weather.utils.ResourcesUtils;

public class AppSettingsActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.ll_account_settings)
    LinearLayout accountSettings;
    @BindView(R.id.tv_touch_login)
    TextView touchLogin;
    @BindView(R.id.tv_unit_settings)
    TextView unitSettings;
    @BindView(R.id.ll_push_settings)
    LinearLayout pushSettings;
    @BindView(R.id.ll_card_settings)
    LinearLayout cardSettings;
    @BindView(R.id.ll_about_us)
    LinearLayout aboutUs;
    @BindView(R.id.ll_language_settings)
    LinearLayout languageSettings;
    @BindView(R.id.ll_clear_cache)
    LinearLayout llClearCache;
    @BindView(R.id.tv_current_language)
    TextView currentLanguage;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.ll_version_update)
    LinearLayout llVersionUpdate;
    @BindView(R.id.ll_product_feedback)
    LinearLayout llProductFeedback;
    /**
     * Set in initViews and used as the context for every Intent and the dialog; the click
     * listeners read it only when tapped, so it must be set by then.
     */
    private Context mContext;

    /**
     * 初始化布局
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_app_settings);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getString(R.string.app_setttings));
        // The stored language constant is mapped to a string resource id through ResourcesUtils,
        // and that resource's text becomes the label.
        currentLanguage.setText(getString(ResourcesUtils.getStringId(mContext, Constants.CURRENT_LANGUAGE)));

        // A failure while reading the cache size is only logged, so the size label keeps whatever
        // text the layout gave it.
        try {
            String totalCacheSize = DataClearUtils.getTotalCacheSize(WeatherApplication.getContext());

            tvCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {
        /**
         * 关闭当前界面
         */
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        accountSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read at tap time, so a user who logged in elsewhere and came back
                // goes straight to account management.
                if (WeatherApplication.getInstance().isLogined()) {
                    Intent intent = new Intent(mContext, AccountManageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        unitSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UnitSettingsActivity.class));
            }
        });

        llProductFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        pushSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The push and card rows open the same screen and differ only in the title and tab
                // strings passed as extras.
                Intent intent = new Intent(mContext, CardAndRemindActivity.class);
                intent.putExtra("cardAndRemind", getString(R.string.push_setttings));
                intent.putExtra("tabName", getString(R.string.push));
                startActivity(intent);
            }
        });

        cardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CardAndRemindActivity.class);
                intent.putExtra("cardAndRemind", getString(R.string.card_setttings));
                intent.putExtra("tabName", getString(R.string.card));
                startActivity(intent);
            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        languageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LanguageSettingsActivity.class);
                // Request code 1001 is matched in onActivityResult to decide when to recreate this
                // screen.
                startActivityForResult(intent, 1001);
            }
        });

        llClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The label is expected to be a number followed by "MB". For example, "0.00MB"
                    // becomes 0.0 and stops here with a toast, while "12.5MB" becomes 12.5 and
                    // goes on to the dialog. If parsing fails, for example because of another
                    // unit, the exception is logged and the dialog is still shown.
                    Double cacheSize = Double.valueOf(tvCacheSize.getText().toString().replace("MB", ""));

                    if (cacheSize == 0) {
                        showToast("数据为空，不需要清理");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                clearCacheDialogTips();
            }
        });

        llVersionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers an upgrade check through the Beta upgrade library.
                Beta.checkUpgrade(true, false);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume and not only at creation, so the hint disappears once the user
        // returns after logging in.
        if (WeatherApplication.getInstance().isLogined()) {

            touchLogin.setVisibility(View.GONE);
        } else {

            touchLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from request 1001 recreates the screen; a cancelled language screen
        // leaves it unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                recreate();
            }
        }
    }

    /**
     * 清理缓存提示
     */
    private void clearCacheDialogTips() {
        // Confirm clears the cache; the negative button has no listener, so it only dismisses the
        // dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("缓存清理警告")
                .setMessage("是否删除app所有缓存数据")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress("正在清理数据,请稍后...");
                        // Clearing runs synchronously inside the dialog click, and the progress
                        // shown just before it stays up until the delayed runnable hides it.
                        DataClearUtils.clearAllCache(WeatherApplication.getContext());

                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();

                                try {
                                    String totalCacheSize = DataClearUtils.getTotalCacheSize(WeatherApplication.getContext());

                                    tvCacheSize.setText(totalCacheSize);

                                    showToast("清理完成");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // After one second the runnable hides the progress, reads the cache size
                        // again into the label and shows the completion toast. If that read fails,
                        // the label and toast are skipped but the progress is already hidden.
                        handler.postDelayed(runnable, 1000);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
