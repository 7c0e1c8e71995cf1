/*
 * Supplies a ViewPager with a card-settings page and a remind-plan page, titled from the array
 * given to the constructor. Both fragments are created once, in the constructor, and getItem
 * returns them by position.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixtara.weather.fragment.CardSettingsFragment;
import com.ixtara.weather.fragment.RemindPlanFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活卡片提醒排程的Pager适配器
 */

public class CardRemindFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * The constructor replaces this array. Its length drives getCount, so it must not be longer
     * than the two-element fragment list, or getItem would index past the end.
     */
    private String[] mTitles = new String[]{};
    private Context mContext;

    public CardRemindFragmentPagerAdapter(Context context, String[] titles, FragmentManager fm) {
        super(fm);
        mContext = context;
        mTitles = titles;
        // 初始化Fragment
        initFragment();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {

        fragments = new ArrayList<Fragment>();
        // Fragment.instantiate builds each fragment by class name through its no-argument
        // constructor.
        Fragment cardSettingsFragment = CardSettingsFragment.instantiate(mContext,
                CardSettingsFragment.class.getName());
        Fragment remindPlanFragment = RemindPlanFragment.instantiate(mContext, RemindPlanFragment.class.getName());

        // Insertion order fixes page order, with settings at index 0 and the remind plan at index
        // 1, matched to mTitles by position.
        fragments.add(cardSettingsFragment);
        fragments.add(remindPlanFragment);
    }
}
