/*
 * Shows a list of weather condition beans as RecyclerView cells, each with a name, a value and an
 * image. The adapter keeps the list reference it was given, so changes to that list appear only
 * after the RecyclerView is notified of them.
 */
package com.ixtara.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.WeatherConditionsBean;

import java.util.List;

public class PresentWeatherConditionsAdapter extends RecyclerView.Adapter<PresentWeatherConditionsAdapter.ViewHolder> {

    private List<WeatherConditionsBean> mWeatherConditionsBeanList;

    public PresentWeatherConditionsAdapter(List<WeatherConditionsBean> weatherConditionsBeanList) {
        this.mWeatherConditionsBeanList = weatherConditionsBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the cell take layout params suited
        // to the parent, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_present_weather_conditions, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeatherConditionsBean bean = mWeatherConditionsBeanList.get(position);
        holder.name.setText(bean.getWeatherName());
        holder.value.setText(bean.getWeatherValue());
        // getImgId is used directly as a drawable resource id.
        holder.weatherImg.setImageResource(bean.getImgId());
    }

    @Override
    public int getItemCount() {
        return mWeatherConditionsBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView value;
        ImageView weatherImg;

        /**
         * Views are looked up once per holder, so each bind only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_present_weather_name);
            value = (TextView) itemView.findViewById(R.id.tv_present_weather_value);
            weatherImg = (ImageView) itemView.findViewById(R.id.iv_present_weather_img);
        }
    }
}
