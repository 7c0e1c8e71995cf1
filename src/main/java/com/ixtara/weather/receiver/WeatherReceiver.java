/*
 * Turns alarm broadcasts into weather reminder notifications for the city held in the shared
 * static Constants.remindingCity. onReceive picks a text builder by the intent's action and posts
 * the result through NotificationUtils only when the text is non-empty, so an empty string means
 * "nothing to report". Each forecast-based builder finds today's entry by parsing its forecasttime
 * with sdf and comparing it to the current time; the night and rain texts then read the following
 * entry, and the temperature text reads the preceding one. onReceive checks the city and its
 * weather for null before any builder runs, because the builders dereference both without
 * checking.
 */
package com.ixtara.weather.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixtara.weather.R;
import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.NotificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 接收提醒广播并发送天气通知
 */
public class WeatherReceiver extends BroadcastReceiver {
    /**
     * Set from the incoming context on every onReceive; the helper methods use it to read
     * resources and build notifications.
     */
    private Context mContext;

    public WeatherReceiver() {

    }

    /**
     * Parses only a leading date, and DateFormat.parse ignores trailing text, so a forecasttime
     * with a time suffix still parses; text it can't parse raises ParseException.
     */
    private SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // The millisecond clock narrowed to int serves as the request code, so PendingIntents made
        // at different moments get different codes.
        int requestID = (int) System.currentTimeMillis();
        Intent i = new Intent(context,MainActivity.class);
        PendingIntent intent1 = PendingIntent.getActivity(context,requestID,i,0);

        AppLogger.e("onReceive","exec");
        // A null action makes the string switch throw NullPointerException; any action not listed
        // falls through and does nothing.
        switch (intent.getAction()){
            case "NotificationDay":
                // Nothing is sent unless a reminding city with loaded weather exists; the text
                // itself comes from that city's weather.
                if(Constants.remindingCity==null||Constants.remindingCity.getWeather()==null)return;
                String msgDay=getDayText();
                if(!TextUtils.isEmpty(msgDay)){
                    // Each reminder kind has its own channel and notification id: day 1, night 2,
                    // temperature 3, AQI 4, rain 5.
                    new NotificationUtils(mContext,"channel_"+1,"channel_name_"+1)
                            .sendNotification(mContext.getString(R.string.app_name),msgDay,1);
                }
                break;
            case "NotificationNight":
                if(Constants.remindingCity==null||Constants.remindingCity.getWeather()==null)return;
                String msgNight=getNightText();
                if(!TextUtils.isEmpty(msgNight)){
                    new NotificationUtils(mContext,"channel_"+2,"channel_name_"+2)
                            .sendNotification(mContext.getString(R.string.app_name),msgNight,2);
                }
                break;
            case "NotificationTemp":
                if(Constants.remindingCity==null||Constants.remindingCity.getWeather()==null)return;
                String msgTemp=getTempText();
                if(!TextUtils.isEmpty(msgTemp)){
                    new NotificationUtils(mContext,"channel_"+3,"channel_name_"+3)
                            .sendNotification(mContext.getString(R.string.app_name),msgTemp,3);
                }
                break;
            case "NotificationAqi":
                if(Constants.remindingCity==null||Constants.remindingCity.getWeather()==null)return;
                String msgAqi=getAqiText();
                if(!TextUtils.isEmpty(msgAqi)){
                    new NotificationUtils(mContext,"channel_"+4,"channel_name_"+4)
                            .sendNotification(mContext.getString(R.string.app_name),msgAqi,4);
                }
                break;
            case "NotificationRain":
                if(Constants.remindingCity==null||Constants.remindingCity.getWeather()==null)return;
                String msgRain=getRainText();
                if(!TextUtils.isEmpty(msgRain)){
                    new NotificationUtils(mContext,"channel_"+5,"channel_name_"+5)
                            .sendNotification(mContext.getString(R.string.app_name),msgRain,5);
                }
                break;
            case "updateWeather":
                // Only raises the shared flag; no notification is posted for this action.
                Constants.isUpdateWeather=true;
                break;
        }


    }

    /**
     * Returns today's daytime and nighttime summary, or "" when no forecast entry has today's
     * date; an entry whose date can't be parsed is logged and skipped.
     */
    private String getDayText(){
        List<MainWeatherBean.ForecastBean> forecastBeanList = Constants.remindingCity.getWeather().getForecast();
        Date data = Calendar.getInstance().getTime();
        String msg="";
        for (int i = 0; i < forecastBeanList.size(); i++) {
            MainWeatherBean.ForecastBean bean=forecastBeanList.get(i);
            String forecasttime = bean.getForecasttime();
            try {
                Date date = sdf.parse(forecasttime);
                if(DateUtils.isSameDate(date,data)){
                    msg=Constants.remindingCity.getName()+"，今天白天";
                    // The morning temperature is presented as the day's high and the evening one
                    // as the low.
                    msg+=bean.getWeather_am_desc()+"，"+"最高温度"+bean.getTemperature_am()+"℃，"+bean.getWinddir_am()+"；";
                    msg+=("今天夜间"+bean.getWeather_pm_desc()+"，"+"最低温度"+bean.getTemperature_pm()+"℃，"+bean.getWinddir_pm()
                            +"。今天限行的尾号是--和--。");
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }
    /**
     * Pairs tonight's conditions with tomorrow's daytime ones, taken from the entry right after
     * today's.
     */
    private String getNightText(){
        List<MainWeatherBean.ForecastBean> forecastBeanList = Constants.remindingCity.getWeather().getForecast();
        Date data = Calendar.getInstance().getTime();
        String msg="";
        for (int i = 0; i < forecastBeanList.size(); i++) {
            MainWeatherBean.ForecastBean bean=forecastBeanList.get(i);
            String forecasttime = bean.getForecasttime();
            try {
                Date date = sdf.parse(forecasttime);
                if(DateUtils.isSameDate(date,data)){
                    // With today as the last entry there is no tomorrow; for example, with three
                    // entries and today at index 2 the method returns "", since msg has not been
                    // set yet.
                    if((i+1)==forecastBeanList.size())return msg;
                    msg=Constants.remindingCity.getName()+"，今天夜间";
                    msg+=bean.getWeather_pm_desc()+"，"+"最低温度"+bean.getTemperature_pm()+"℃，"+bean.getWinddir_pm()+"；";
                    msg+=("明天白天"+forecastBeanList.get(i+1).getWeather_am_desc()+"，"
                            +"最高温度"+forecastBeanList.get(i+1).getTemperature_am()+"℃，"+forecastBeanList.get(i+1).getWinddir_am()
                            +"。明天限行的尾号是--和--。");
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }
    /**
     * Reports a drop of more than 5 degrees in the daytime high from yesterday to today, read from
     * the entry before today's.
     */
    private String getTempText(){
        List<MainWeatherBean.ForecastBean> forecastBeanList = Constants.remindingCity.getWeather().getForecast();
        Date data = Calendar.getInstance().getTime();
        String msg="";
        for (int i = 0; i < forecastBeanList.size(); i++) {
            MainWeatherBean.ForecastBean bean=forecastBeanList.get(i);
            String time = bean.getForecasttime();
            try {
                Date date = sdf.parse(time);
                if(DateUtils.isSameDate(date,data)){
                    // Today at index 0 has no yesterday entry, so no message is built.
                    if(i==0)return msg;
                    // 昨天最高气温减去今天最高气温，即降温幅度
                    int tempChange=Integer.valueOf(forecastBeanList.get(i-1).getTemperature_am())
                            -Integer.valueOf(bean.getTemperature_am());
                    // For example, yesterday "20" and today "13" gives 7, which sends a message; a
                    // drop of exactly 5 or any rise sends nothing. A temperature string that isn't
                    // an integer throws NumberFormatException, which the ParseException handler
                    // doesn't catch.
                    if(tempChange>5){
                        msg=Constants.remindingCity.getName()+"，今天白天最高气温比昨天下降"+tempChange+"摄氏度，请注意添加衣物。";
                    }
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Builds text such as "city，AQI180 中度污染"; aqiLevel's result starts with a space, which
     * separates it from the number.
     */
    private String getAqiText(){
        MainWeatherBean.AirBean air = Constants.remindingCity.getWeather().getAir();
        String msg="";
        // The threshold matches the upper bound of the " 轻度污染" band in aqiLevel, so only " 中度污染"
        // and worse are reported; "150.5" passes here as 150.5 > 150 but aqiLevel truncates it to
        // 150. An empty or missing AQI sends nothing.
        if(!TextUtils.isEmpty(air.getAqi())&&Double.valueOf(air.getAqi())>150){
            msg=Constants.remindingCity.getName()+"，AQI"+air.getAqi()+aqiLevel(air.getAqi());
        }
        // Logs the text even when it is empty.
        AppLogger.e("onReceive-aqi",msg);
        return msg;
    }

    /**
     * Looks at tomorrow's morning description, the entry after today's, and warns about rain.
     */
    private String getRainText(){
        List<MainWeatherBean.ForecastBean> forecastBeanList = Constants.remindingCity.getWeather().getForecast();
        Date data = Calendar.getInstance().getTime();
        String msg="";
        for (int i = 0; i < forecastBeanList.size(); i++) {
            String forecasttime = forecastBeanList.get(i).getForecasttime();
            try {
                Date date = sdf.parse(forecasttime);
                if(DateUtils.isSameDate(date,data)){
                    // Today as the last entry leaves no forecast for tomorrow, so "" is returned.
                    if((i+1)==forecastBeanList.size())return msg;
                    String weatherDesc=forecastBeanList.get(i+1).getWeather_am_desc();
                    // Any description containing "雨" matches; otherwise the message stays empty.
                    if(weatherDesc.contains("雨"))
                        msg= Constants.remindingCity.getName()+"，明天预计有"+weatherDesc+"，别忘了携带雨具。";
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Builds a notification on channel "channel_"+NotificationID and posts it under that same id,
     * so posting the same id again replaces the earlier one. BigTextStyle lets long messages
     * expand, tapping opens the given PendingIntent, and auto-cancel removes the notification once
     * tapped.
     */
    private void sendNotification(PendingIntent intent,int NotificationID,String msg, NotificationManager notificationmanager){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,
                "channel_"+NotificationID);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("气象在线")
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_SOUND);

        notificationmanager.notify(NotificationID, builder.build());
    }

    /**
     * Maps an AQI string to a Chinese level label with a leading space. The value is parsed as a
     * float and truncated toward zero, so "100.9" becomes 100 and is labelled " 良"; text that
     * isn't a number throws NumberFormatException.
     */
    public String aqiLevel(String aqi) {
        if(TextUtils.isEmpty(aqi) )
            return " 未知";
        int aqi_int = Float.valueOf(aqi).intValue();

        // Each upper bound is inclusive: 50 is " 优", 51 is " 良", and anything above 300 is "
        // 严重污染"; negative values fall into the first band.
        if (aqi_int <= 50)
            return " 优";
        else if (aqi_int > 50 && aqi_int <= 100)
            return " 良";
        else if (aqi_int > 100 && aqi_int <= 150)
            return " 轻度污染";
        else if (aqi_int > 150 && aqi_int <= 200)
            return " 中度污染";
        else if (aqi_int > 200 && aqi_int <= 300)
            return " 重度污染";
        else if (aqi_int > 300)
            return " 严重污染";
        else
            return " 未知";
    }
}
