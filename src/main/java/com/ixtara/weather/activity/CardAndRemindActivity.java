/*
 * Shows a screen with two swipeable tabs under a header whose title comes from the launching
 * intent's "cardAndRemind" extra. initViews builds the pager adapter from two tab titles and links
 * the TabLayout to the ViewPager. setEventClick makes the back icon close the screen. loadData
 * switches to the second tab when the "tabName" extra equals the push title.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixtara.weather.R;
import com.ixtara.weather.adapter.CardRemindFragmentPagerAdapter;
import com.ixtara.weather.base.BaseFragmentActivity;

public class CardAndRemindActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.tl_card_remind)
    TabLayout tabLayout;
    @BindView(R.id.tab_viewpager)
    ViewPager viewPager;


    private Context mContext;
    private CardRemindFragmentPagerAdapter pagerAdapter;



    @Override
    public void initContentView() {
        setContentView(R.layout.activity_card_and_remind);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        actName.setText(getIntent().getStringExtra("cardAndRemind"));
        // loadData assumes the push title sits at index 1 of this array, so changing the order
        // here changes which tab it opens.
        String[] tabTytle = new String[]{getString(R.string.card), getString(R.string.push)};
        pagerAdapter = new CardRemindFragmentPagerAdapter(mContext, tabTytle, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void setEventClick() {

        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Selecting index 1 needs the tabs that setupWithViewPager created in initViews; any other
        // tabName leaves the pager on its first page.
        if (getIntent().getStringExtra("tabName").equals(getString(R.string.push))) {
            tabLayout.getTabAt(1).select();

        }

    }


}
