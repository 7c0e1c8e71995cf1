/*
 * Shows hot cities as a RecyclerView list of names, where each row's root view is itself the
 * TextView. Tapping a row reports the view and its adapter position to a listener that each holder
 * captures when it is created.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.CitySearchBean;

import java.util.List;

/**
 * 热门城市适配器
 */

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.ViewHolder> {

    private Context mContext;
    private List<CitySearchBean> mCityList;
    /**
     * Given to holders only in onCreateViewHolder, so set it before the list is first laid out;
     * holders made earlier keep whatever was set when they were created.
     */
    private OnItemClickListener itemClickListener;

    public HotCityAdapter(Context context, List<CitySearchBean> cityList) {
        mContext = context;
        mCityList = cityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_hot_city_list, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CitySearchBean cityBean = mCityList.get(position);
        holder.city.setText(cityBean.getName());
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    // 子视图
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mListener;
        TextView city;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            // The inflated layout's root must be a TextView, or this cast throws
            // ClassCastException.
            city = (TextView) itemView;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read at click time, so it reflects any moves made since the row
                // was bound.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
