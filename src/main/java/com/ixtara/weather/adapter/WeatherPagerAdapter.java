/*
 * Feeds the WeatherFragment list to a ViewPager. getItem and getCount read the caller's list live,
 * and getItemPosition returns POSITION_NONE, so every page is rebuilt on each
 * notifyDataSetChanged.
 */
package com.ixtara.weather.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtara.weather.fragment.WeatherFragment;

import java.util.List;

/**
 * 主界面城市天气的Pager适配器。列表按引用保存：调用方增删城市页后调用 notifyDataSetChanged 即可
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    private List<WeatherFragment> mFragments;

    public WeatherPagerAdapter(FragmentManager fm, List<WeatherFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie in 0 to getCount() - 1, because List.get throws outside that range.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    // 刷新时所有页面都重新摆放，删除的城市页不会残留
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
