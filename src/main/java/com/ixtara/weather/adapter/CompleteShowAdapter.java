/*
 * Shows daily forecasts as rows, each with weekday, date, morning and evening weather text and
 * icons, morning wind, a temperature curve and an optional air-quality badge. Each row's curve
 * comes from a WeatherView given the whole forecast list, the row position and the highest and
 * lowest temperatures. setHighestDegree and setLowestDegree must therefore be called before rows
 * bind; otherwise the curve is scaled against their default of zero. Air forecasts, copied in by
 * setAirForecastBeans, are matched to rows by index.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cjh.weatherviewlibarary.WeatherView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.UnitChangeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整显示七天天气的RecyclerView适配器
 */

public class CompleteShowAdapter extends RecyclerView.Adapter<CompleteShowAdapter.ViewHolder> {

    private Context context;
    private List<MainWeatherBean.ForecastBean> datas = new ArrayList<>();
    /**
     * Every row's WeatherView gets these same bounds, so all rows share one vertical scale.
     */
    private int highestDegree, lowestDegree;
    private List<MainWeatherBean.AirForecastBean> airForecastBeans = new ArrayList<>();
    /**
     * Width handed to each WeatherView; its height is set to twice this, so 100 gives 100 by 200.
     */
    private int weatherViewW;
    public CompleteShowAdapter(Context context, List<MainWeatherBean.ForecastBean> datas, int w) {
        this.context = context;
        this.datas = datas;
        this.weatherViewW = w;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_beta_weather, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainWeatherBean.ForecastBean weatherBean = datas.get(position);
        holder.week.setText(DateUtils.dateToWeek(weatherBean.getForecasttime()));
        // Replacing "-" with "/" and then dropping the first five characters turns a "yyyy-MM-dd"
        // value into "MM/dd"; a string shorter than five characters would make substring throw.
        String time = weatherBean.getForecasttime().replace("-", "/");
        holder.forecasttime.setText(time.substring(5, time.length()));
        // For example, "Cloudy(later rain)" becomes "Cloudy"; text without "(" is kept whole.
        holder.amDesc.setText(weatherBean.getWeather_am_desc().split("\\(")[0]);//取括号前的描述
        holder.amPic.setImageResource(ResourcesUtils.getDrableId(context, "d" + weatherBean.getWeather_am()));
        holder.pmPic.setImageResource(ResourcesUtils.getDrableId(context, "n" + weatherBean.getWeather_pm()));
        holder.pmDesc.setText(weatherBean.getWeather_pm_desc().split("\\(")[0]);//取括号前的描述
        holder.weatherView.setWH(weatherViewW, weatherViewW * 2);
        holder.weatherView.setDatas(datas, getHighestDegree(), getLowestDegree(), position);
        // invalidate makes the recycled WeatherView redraw with its new data and position.
        holder.weatherView.invalidate();
        holder.amWinddir.setText(weatherBean.getWinddir_am());
        holder.amWindpower.setText(UnitChangeUtils.getWindPower(context, weatherBean.getWindpower_am()));

        // Entry i belongs to forecast row i; forecast rows past the end of the air list go to the
        // else branch.
        if (airForecastBeans != null && airForecastBeans.size() > 0 && position < airForecastBeans.size()) {
            MainWeatherBean.AirForecastBean airForecastBean = airForecastBeans.get(position);
            holder.aqiForecastData.setText(airForecastBean.getMaxlevel());

            // Both gradient stops use the same color, which gives a flat fill. getMaxbgcolor must
            // return a string that Color.parseColor accepts, such as "#RRGGBB", or it throws.
            int[] bgColor = {Color.parseColor(airForecastBean.getMaxbgcolor()),
                    Color.parseColor(airForecastBean.getMaxbgcolor())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColor);
            // The radius scales with screen density: a density of 3 gives 12.
            float cornerRadius = ScreenUtils.getScreenDensity(context) * 4.0F;
            gradientDrawable.setCornerRadius(cornerRadius);
            holder.aqiForecastData.setBackgroundDrawable(gradientDrawable);
            holder.aqiForecastData.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's layout space.
            holder.aqiForecastData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView week;
        AppCompatTextView forecasttime;

        AppCompatTextView amDesc;
        ImageView amPic;
        AppCompatTextView pmDesc;
        ImageView pmPic;

        AppCompatTextView amWinddir;
        AppCompatTextView amWindpower;
        WeatherView weatherView;

        AppCompatTextView aqiForecastData;

        public ViewHolder(View itemView) {
            super(itemView);

            week = itemView.findViewById(R.id.tv_week);
            forecasttime = itemView.findViewById(R.id.tv_forecasttime);
            amDesc = itemView.findViewById(R.id.tv_am_desc);
            amPic = itemView.findViewById(R.id.iv_am_pic);
            pmDesc = itemView.findViewById(R.id.tv_pm_desc);
            pmPic = itemView.findViewById(R.id.iv_pm_pic);
            amWinddir = itemView.findViewById(R.id.tv_winddir_am);
            amWindpower = itemView.findViewById(R.id.tv_windpower_am);
            weatherView = itemView.findViewById(R.id.weatherView);
            aqiForecastData = itemView.findViewById(R.id.tv_aqi_forecast_data);
        }
    }

    public int getHighestDegree() {
        return highestDegree;
    }

    public void setHighestDegree(int highestDegree) {
        this.highestDegree = highestDegree;
    }

    public int getLowestDegree() {
        return lowestDegree;
    }

    public void setLowestDegree(int lowestDegree) {
        this.lowestDegree = lowestDegree;
    }

    public List<MainWeatherBean.AirForecastBean> getAirForecastBeans() {
        return airForecastBeans;
    }

    public void setAirForecastBeans(List<MainWeatherBean.AirForecastBean> airForecastBeans) {
        // Clears and refills the adapter's own list, so later changes to the argument do not reach
        // the adapter. The argument must not be null, and rows change only after a notify call.
        this.airForecastBeans.clear();
        this.airForecastBeans.addAll(airForecastBeans);
    }

}
