/*
 * Shows unit options in a ListView, each with a name and a mark that is visible only for the
 * selected option. Row views are reused through a holder stored as the view's tag.
 */
package com.ixtara.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.base.InnerBaseAdapter;
import com.ixtara.weather.bean.UnitInfoBean;

import java.util.List;

public class UnitAdapter extends InnerBaseAdapter<UnitInfoBean> {

    private Context mContext;

    public UnitAdapter(Context context, List<UnitInfoBean> list) {
        mContext = context;
        setData(list,false);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its views cached in the tag only when the list offers no view
        // to reuse.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_unit_settings, null);
            holder.etName = (TextView) convertView.findViewById(R.id.tv_unit_name);
            holder.isSelected =  (ImageView) convertView.findViewById(R.id.iv_unit_selected);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UnitInfoBean bean = getData(position);
        holder.etName.setText(bean.getUnitName());
        // Both branches set visibility because a reused row keeps the state from the option it
        // last showed; GONE also frees the mark's space.
        if(bean.getSelected()){
            holder.isSelected.setVisibility(View.VISIBLE);
        }else{
            holder.isSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView etName;
        ImageView isSelected;
    }
}
