/*
 * Shows a list of air-quality parameters as name/value rows in a RecyclerView, binding each
 * AirParamBean to the row at the same position. The constructor's list is kept by reference, so
 * the row count and contents follow whatever that list holds when the view binds or asks for the
 * count.
 */
package com.ixtara.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.AirParamBean;

import java.util.List;

/**
 * 空气质量指数预报适配器
 */

public class AQIForecastAdapter extends RecyclerView.Adapter<AQIForecastAdapter.ViewHolder> {

    /**
     * Kept as given; when the caller changes this list, it must notify the adapter before the rows
     * show the change.
     */
    private List<AirParamBean> mAirParamBeanList;

    public AQIForecastAdapter(List<AirParamBean> airParamBeanList) {
        mAirParamBeanList = airParamBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_aqi_forecast, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AirParamBean airParamBean = mAirParamBeanList.get(position);
        holder.param.setText(airParamBean.getName());
        holder.value.setText(airParamBean.getValue());
    }

    @Override
    public int getItemCount() {
        return mAirParamBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView param;
        TextView value;

        public ViewHolder(View itemView) {
            super(itemView);

            // The first text view shows the parameter name and the second its value; both are
            // filled in onBindViewHolder.
            param = itemView.findViewById(R.id.tv_aqi_param);
            value = itemView.findViewById(R.id.tv_aqi_param_value);
        }
    }

}
