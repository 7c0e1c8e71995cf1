/*
 * Lists cities from a search in a RecyclerView, using one layout for the first row and another for
 * every later row. Each row shows the city name and, when weather data is present, an icon for the
 * morning weather of the first forecast entry. Later rows can switch into a delete mode, where
 * tapping the delete icon removes the city from the constructor's list and rebinds every row. Row
 * clicks go to a listener that each holder captures when it is created, along with the row's
 * adapter position.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.ResourcesUtils;

import java.util.List;

/**
 * 搜索城市适配器
 */

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so a deletion made here also removes the entry from the caller's list.
     */
    private List<CitySearchBean> mCityList;
    /**
     * Handed to holders only in onCreateViewHolder, so set it before the list is first laid out.
     */
    private OnItemClickListener itemClickListener;
    private boolean isShowDelete = false;
    /**
     * getItemViewType returns these: HEAD_TYPE for position 0 and NORMAL_TYPE for every other
     * position.
     */
    private final int HEAD_TYPE = 0;
    private final int NORMAL_TYPE = 1;

    public CityAdapter(Context context, List<CitySearchBean> cityList) {
        mContext = context;
        mCityList = cityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD_TYPE) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_auto_city, parent, false);
            return new HeadViewHolder(headView, itemClickListener);
        } else if (viewType == NORMAL_TYPE) {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_common_city, parent, false);
            return new OtherViewHolder(normalView, itemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CitySearchBean city = mCityList.get(position);
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            headHolder.city.setText(city.getName());

            // A city without weather clears the icon a recycled holder showed before.
            if (city.getWeather() != null) {
                // The icon name is "d" followed by getWeather_am(), so a code X gives the drawable
                // "dX". getForecast() must hold at least one entry.
                MainWeatherBean.ForecastBean forecastBean = city.getWeather()
                        .getForecast().get(0);
                headHolder.cityWeather.setImageResource(ResourcesUtils.getDrableId(mContext,
                        "d" + forecastBean.getWeather_am()));
            } else headHolder.cityWeather.setImageResource(0);
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherHolder = (OtherViewHolder) holder;
            otherHolder.city.setText(city.getName());

            if (city.getWeather() != null) {
                MainWeatherBean.ForecastBean forecastBean = city.getWeather()
                        .getForecast().get(0);
                otherHolder.cityWeather.setImageResource(ResourcesUtils.getDrableId(mContext,
                        "d" + forecastBean.getWeather_am()));
            } else otherHolder.cityWeather.setImageResource(0);

            // setShowDelete does not notify the adapter, so the caller must refresh the list
            // before visible rows run this branch again.
            if (isShowDelete()) {
                otherHolder.cityDelete.setVisibility(View.VISIBLE);
                otherHolder.cityWeather.setVisibility(View.GONE);
            } else {
                otherHolder.cityDelete.setVisibility(View.GONE);
                otherHolder.cityWeather.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Only stores the flag; each row changes on its next bind.
     */
    public void setShowDelete(boolean show) {
        isShowDelete = show;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_TYPE;
        }
        return NORMAL_TYPE;
    }

    // 头部视图
    class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mListener;
        TextView city;
        ImageView cityWeather;

        public HeadViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            // The first row has only a row click and no delete icon, so it cannot be removed from
            // here.
            itemView.setOnClickListener(this);
            city = itemView.findViewById(R.id.tv_auto_city);
            cityWeather = itemView.findViewById(R.id.iv_show_weather_condition);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    // 子视图
    class OtherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mListener;
        TextView city;
        ImageView cityWeather;
        ImageView cityDelete;

        public OtherViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            city = itemView.findViewById(R.id.tv_city_name);
            cityWeather = itemView.findViewById(R.id.iv_city_weather);
            cityDelete = itemView.findViewById(R.id.iv_city_delete);
            // The delete icon and the whole row share this onClick, and the view id tells them
            // apart.
            cityDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 删除后重新布局前，旧的行没有位置
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.iv_city_delete) {
                // 删除事件
                mCityList.remove(getAdapterPosition());
                notifyDataSetChanged();
            } else {
                if (mListener != null) {
                    mListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }
}
