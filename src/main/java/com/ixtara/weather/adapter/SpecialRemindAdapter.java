/*
 * Shows special reminder cards in a ListView, each with a title, content text and a checkbox that
 * turns the reminder on or off. Checking a box schedules an alarm through RemindingUtils with the
 * card's action, hour, minute and reminder id, and unchecking it cancels that alarm. In both cases
 * the card's show flag is updated in the bean and in the matching entry of the shared
 * Constants.specialList. That whole list is then saved as JSON in shared preferences.
 */
package com.ixtara.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

public class SpecialRemindAdapter extends InnerBaseAdapter<CardInfoBean> {


    private Context mContext;

    public SpecialRemindAdapter(Context context, List<CardInfoBean> list) {
        mContext = context;
        setData(list,false);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflating with a null root means the layout's root layout params are not resolved
            // against the list; the lint warning for that is suppressed on this method.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_special_reminding, null);
            holder.etName = (TextView) convertView.findViewById(R.id.tv_remind_title);
            holder.etContent = (TextView) convertView.findViewById(R.id.tv_remind_content);
            holder.operate = (CheckBox) convertView.findViewById(R.id.cb_remind);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CardInfoBean bean = getData(position);
        holder.etName.setText(bean.getCardName());
        holder.etContent.setText(bean.getCardContent());
        holder.operate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RemindingUtils.setAlarm(mContext, bean.getAction(), bean.getHours(), bean.getMinutes(), bean.getRemindingId());
                } else {
                    RemindingUtils.cancelAlarm(mContext, bean.getAction(), bean.getRemindingId());
                }
                bean.setShow(isChecked);
                for (CardInfoBean b : Constants.specialList) {
                    // Entries are matched by card id and only the first match is updated; if none
                    // matches, only the bound bean changes before the list is saved.
                    if (b.getCardId().equals(bean.getCardId())) {
                        b.setShow(isChecked);
                        break;
                    }
                }

                //存入sp
                SharedPreferences sp = mContext.getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The full shared list is written on each toggle under the key special_reminding,
                // with any Date fields formatted as yyyy-MM-dd HH:mm:ss; commit writes
                // synchronously on the calling thread.
                editor.putString("special_reminding", new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(Constants.specialList));
                editor.commit();
            }
        });

        // The listener is attached before this call. So when a recycled checkbox's state differs
        // from getShow, setChecked runs this row's listener, which sets or cancels this bean's
        // alarm and saves the list again. In the other order, the previous row's listener would
        // act on the previous bean.
        holder.operate.setChecked(bean.getShow());

        return convertView;
    }

    private class ViewHolder {
        TextView etName;
        TextView etContent;
        CheckBox operate;
    }
}
