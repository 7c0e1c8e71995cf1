/*
 * Lets the user pick the app language from three choices shown in a list, with the current choice
 * marked. initData builds the list and marks the entry equal to Constants.CURRENT_LANGUAGE. A
 * click stores the picked name in that shared constant and in shared preferences, and switches the
 * app Resources to the matching Locale through setAppLocal. It then updates the marks and finishes
 * with RESULT_OK.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixtara.weather.R;
import com.ixtara.weather.adapter.UnitAdapter;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.UnitInfoBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingsActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.mlv_language)
    MyListView mlvLanguage;
    /**
     * Entries are follow system, simplified Chinese and English in that order; the clicked
     * position indexes this list directly.
     */
    private List<UnitInfoBean> languageList = new ArrayList<>();
    private UnitAdapter languageAdapter;
    private SharedPreferences sp;
    private Context mContext;

    @Override
    protected void initVariables() {
        // Opened once here and reused by every click, which saves the choice under the key
        // "language".
        sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_language_settings);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getString(R.string.app_setttings));
        initData();
        // initData must run before the adapter is built, since it fills languageList and needs
        // mContext from the line above.
        languageAdapter = new UnitAdapter(mContext, languageList);
        mlvLanguage.setAdapter(languageAdapter);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mlvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The stored value is the findNameById value, not the displayed text, and the
                // comparisons below use the same values built in initData.
                Constants.CURRENT_LANGUAGE = languageList.get(i).getResName();
                // Follow-system applies Locale.getDefault(). A name matching none of the three
                // branches is still saved but leaves the locale unchanged.
                if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(mContext, R.string.follow_system))) {
                    setAppLocal(Locale.getDefault());
                } else if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(mContext, R.string.english))) {
                    setAppLocal(Locale.ENGLISH);
                } else if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(mContext, R.string.simplified_chinese))) {
                    setAppLocal(Locale.SIMPLIFIED_CHINESE);
                }
                SharedPreferences.Editor edit = sp.edit();
                // commit writes synchronously, so the choice is stored before finish returns
                // control to the caller.
                edit.putString("language", languageList.get(i).getResName()).commit();
                for (UnitInfoBean bean : languageList) {
                    if (bean.getResName().equals(Constants.CURRENT_LANGUAGE)) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                }
                languageAdapter.notifyDataSetChanged();
                // RESULT_OK tells the launching activity that a language was chosen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initData() {
        // Each entry pairs the findNameById value, used for matching, with the localized display
        // text, and starts unselected.
        languageList.add(new UnitInfoBean(ResourcesUtils.findNameById(mContext, R.string.follow_system),
                getString(R.string.follow_system),false));
        languageList.add(new UnitInfoBean(ResourcesUtils.findNameById(mContext, R.string.simplified_chinese),
                getString(R.string.simplified_chinese),false));
        languageList.add(new UnitInfoBean(ResourcesUtils.findNameById(mContext, R.string.english),
                getString(R.string.english),false));
        // Only an entry equal to Constants.CURRENT_LANGUAGE is marked; if none match, no entry is
        // marked.
        for (UnitInfoBean bean : languageList) {
            if (bean.getResName().equals(Constants.CURRENT_LANGUAGE)) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
    }

    /**
     * Replaces the locale in the current Resources configuration and reapplies it with the same
     * display metrics; text already on screen is not reloaded by this call.
     */
    private void setAppLocal(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
}
