/*
 * Supplies count, item and id to a ListView from one list. Subclasses add only getView and read
 * rows through getData.
 */
package com.ixtara.weather.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类。setData 保存的是调用方的列表本身（不复制），调用方修改该列表后
 * 再调用 notifyDataSetChanged 即可刷新。
 */
public abstract class InnerBaseAdapter<T> extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before any setData call.
     */
    private List<T> mDatas = new ArrayList<>();

    /**
     * @param datas  数据列表，按引用保存
     * @param notify 是否立即刷新
     */
    public void setData(List<T> datas, boolean notify) {
        mDatas = datas;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        // A null list passed to setData counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }
}
