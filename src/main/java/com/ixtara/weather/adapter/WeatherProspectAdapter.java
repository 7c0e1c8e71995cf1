/*
 * Shows up to six forecast entries as RecyclerView rows with a weekday, a short date, a weather
 * icon and two temperatures. Each row is built from the entry's forecast time string, its morning
 * weather code and its morning and afternoon temperatures. Icon lookup and temperature formatting
 * are handed to utility classes that take the context.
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
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.UnitChangeUtils;

import java.util.List;

public class WeatherProspectAdapter extends RecyclerView.Adapter<WeatherProspectAdapter.ViewHolder> {

    private List<MainWeatherBean.ForecastBean> mForecastList;
    private Context mContext;

    public WeatherProspectAdapter(Context context, List<MainWeatherBean.ForecastBean> forecastList) {
        this.mForecastList = forecastList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_weather_prospect, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainWeatherBean.ForecastBean forecastBean = mForecastList.get(position);
        holder.week.setText(DateUtils.dateToWeek(forecastBean.getForecasttime()));
        // The time string is split on hyphens and the second and third parts are joined with a
        // dot, so parts A-B-C show as B.C. A string with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] dates = forecastBean.getForecasttime().split("-");
        holder.date.setText(dates[1] + "." + dates[2]);
        // The drawable is looked up by name, the letter d followed by the morning weather code, so
        // code 7 looks for d7.
        holder.weatherImg.setImageResource(ResourcesUtils.getDrableId(mContext, "d" + forecastBean.getWeather_am()));
        // The morning temperature fills the max field and the afternoon temperature the min field,
        // each passed through getFahrenheit and followed by a degree sign.
        holder.maxTemp.setText(UnitChangeUtils.getFahrenheit(mContext, forecastBean.getTemperature_am()) + "°");
        holder.minTemp.setText(UnitChangeUtils.getFahrenheit(mContext, forecastBean.getTemperature_pm()) + "°");
    }

    @Override
    public int getItemCount() {
        // Lists with more than six entries are cut to the first six, and shorter lists show every
        // entry.
        if (mForecastList.size() > 6) {
            return 6;
        }
        return mForecastList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView week;
        TextView date;
        ImageView weatherImg;
        TextView maxTemp;
        TextView minTemp;

        public ViewHolder(View itemView) {
            super(itemView);
            week = (TextView) itemView.findViewById(R.id.tv_week);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            weatherImg = (ImageView) itemView.findViewById(R.id.iv_weather_img);
            maxTemp = (TextView) itemView.findViewById(R.id.tv_max_temp);
            minTemp = (TextView) itemView.findViewById(R.id.tv_min_temp);
        }
    }
}
