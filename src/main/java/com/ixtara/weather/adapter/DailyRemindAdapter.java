/*
 * Lists today's reminder cards in a ListView, each with a card name and icon, content text, time
 * range and a checkbox that turns the reminder on or off. Toggling the checkbox sets or cancels
 * the alarm and updates the row's bean. It also updates the entry with the same card id in the
 * shared Constants.dailyList, then saves that whole list as JSON in shared preferences. Row views
 * are reused through a ViewHolder stored in each view's tag.
 */
package com.ixtara.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ixtara.weather.R;
import com.ixtara.weather.base.InnerBaseAdapter;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.RemindingUtils;

import java.util.List;

/**
 * 当天的提醒适配器
 */

public class DailyRemindAdapter extends InnerBaseAdapter<CardInfoBean> {

    private Context mContext;

    public DailyRemindAdapter(Context context, List<CardInfoBean> datas) {
        mContext = context;
        setData(datas, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view is inflated only when the ListView has none to recycle; otherwise the
        // holder in the view's tag supplies the child views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_daily_reminding, null);
            viewHolder.clockTime = convertView.findViewById(R.id.tv_remind_clock_time);
            viewHolder.etContent = convertView.findViewById(R.id.tv_remind_content);
            viewHolder.operate = convertView.findViewById(R.id.cb_remind);
            viewHolder.timeSlice = convertView.findViewById(R.id.tv_remind_time_slice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CardInfoBean bean = getData(position);
        viewHolder.clockTime.setText(bean.getCardName());
        Drawable cardDrawable = ContextCompat.getDrawable(mContext, bean.getCardImg());
        // setCompoundDrawables draws nothing for a drawable without bounds, so each drawable is
        // first sized to its minimum width and height.
        cardDrawable.setBounds(0, 0, cardDrawable.getMinimumWidth(), cardDrawable.getMinimumHeight());
        viewHolder.clockTime.setCompoundDrawables(null, cardDrawable, null, null);
        viewHolder.etContent.setText(bean.getCardContent());
        Drawable timeDrawable = ContextCompat.getDrawable(mContext, bean.getTimeImg());
        timeDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());
        viewHolder.timeSlice.setText("时间:" + bean.getTimeRange());
        viewHolder.timeSlice.setCompoundDrawables(timeDrawable, null, null, null);

        // The listener is replaced before setChecked, so a change fired by setChecked on a
        // recycled view acts on this row's bean and not on the one the view showed before. Because
        // that change passes bean.getShow(), it re-applies the bean's own state.
        viewHolder.operate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RemindingUtils.setAlarm(mContext, bean.getAction(), bean.getHours(),
                            bean.getMinutes(), bean.getRemindingId());
                } else {
                    RemindingUtils.cancelAlarm(mContext, bean.getAction(), bean.getRemindingId());
                }
                bean.setShow(isChecked);
                // Updates the entry with the same card id in the shared list, since that list, not
                // the adapter's data, is what gets saved; only the first match is changed.
                for (CardInfoBean b : Constants.dailyList) {
                    if (b.getCardId().equals(bean.getCardId())) {
                        b.setShow(isChecked);
                        break;
                    }
                }
                SharedPreferences.Editor editor = mContext.getSharedPreferences("sp_app_data",
                        Context.MODE_PRIVATE).edit();
                // Serializes the whole shared list, not just this card; commit writes
                // synchronously before returning.
                editor.putString("daily_reminding", new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create().toJson(Constants.dailyList));
                editor.commit();
            }
        });
        viewHolder.operate.setChecked(bean.getShow());

        return convertView;
    }

    private class ViewHolder {
        TextView clockTime;
        TextView timeSlice;
        TextView etContent;
        CheckBox operate;
    }
}
