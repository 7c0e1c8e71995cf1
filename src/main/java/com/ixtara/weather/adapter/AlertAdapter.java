/*
 * Renders weather alerts as clickable cards, each showing the alert type text and an icon chosen
 * from the alert's type and level. The icon name is built in two steps: imgPathPrefix maps the
 * type to a drawable prefix, then onBindViewHolder adds a level suffix and resolves the name,
 * falling back to a default icon when the result is zero. The resolved id is also written back
 * onto the bean, so other code can read it once the row has been bound. Clicks go to a listener
 * that each holder captures when it is created.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.ResourcesUtils;

import java.util.List;

/**
 * 气象预警适配器
 */

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> {

    private Context mContext;
    private List<MainWeatherBean.AlertBean> mAlertList;
    /**
     * Read only in onCreateViewHolder, so setItemClickListener must run before the RecyclerView
     * creates holders; holders made earlier keep the listener that was set when they were created.
     */
    private OnItemClickListener itemClickListener;

    public AlertAdapter(Context context, List<MainWeatherBean.AlertBean> alertList) {
        mContext = context;
        mAlertList = alertList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_weather_alert, parent, false);

        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainWeatherBean.AlertBean alertBean = mAlertList.get(position);
        holder.alertType.setText(alertBean.getType());

        // Zero means no drawable matched, and a level outside the four checked below leaves it at
        // zero. Example: type "暴雨" with level "黄色" gives prefix "w_baoyu" and looks up
        // "w_baoyu_yellow".
        int alertImgResId = 0;
        String typeImgPath = imgPathPrefix(alertBean.getType());

        if ("蓝色".equals(alertBean.getLevel())) {
            alertImgResId = ResourcesUtils.getDrableId(mContext, typeImgPath + "_blue");
        } else if ("黄色".equals(alertBean.getLevel())) {
            alertImgResId = ResourcesUtils.getDrableId(mContext, typeImgPath + "_yellow");
        } else if ("橙色".equals(alertBean.getLevel())) {
            alertImgResId = ResourcesUtils.getDrableId(mContext, typeImgPath + "_orange");
        } else if ("红色".equals(alertBean.getLevel())) {
            alertImgResId = ResourcesUtils.getDrableId(mContext, typeImgPath + "_red");
        }
        // Catches an unknown level as well as a name with no resource; for example, an unknown
        // type with a known level builds "w_defaulticon_blue", and if that resolves to zero the
        // plain default is used.
        if (alertImgResId == 0) {
            alertImgResId = ResourcesUtils.getDrableId(mContext, "w_defaulticon");
        }
        // Stores the displayed id on the shared bean so the choice travels with the data.
        alertBean.setDrawableId(alertImgResId);
        holder.alertImg.setImageResource(alertImgResId);
    }

    @Override
    public int getItemCount() {
        return mAlertList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mListener;

        CardView rootView;
        ImageView alertImg;
        TextView alertType;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.mListener = listener;
            rootView = (CardView) itemView;
            itemView.setOnClickListener(this);
            alertImg = itemView.findViewById(R.id.iv_alert_pic);
            alertType = itemView.findViewById(R.id.tv_alert_type);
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

    /**
     * Returns "w_defaulticon" for any type not listed. The type must not be null, because a switch
     * on a null String throws NullPointerException.
     */
    private String imgPathPrefix(String alertType) {
        String prefix = "w_defaulticon";
        switch (alertType) {
            case "台风":
                prefix = "w_taifeng";
                break;
            case "暴雨":
                prefix = "w_baoyu";
                break;
            case "暴雪":
                prefix = "w_baoxue";
                break;
            case "寒潮":
                prefix = "w_hanchao";
                break;
            case "雷电":
                prefix = "w_leidian";
                break;
            case "冰雹":
                prefix = "w_bingbao";
                break;
            case "霜冻":
                prefix = "w_shuangdong";
                break;
            case "大雾":
                prefix = "w_dawu";
                break;
            case "霾":
                prefix = "w_mai";
                break;
            case "高温":
                prefix = "w_gaowen";
                break;
            case "干旱":
                prefix = "w_ganhan";
                break;
            case "沙尘暴":
                prefix = "w_shachenbao";
                break;
            case "道路结冰":
                prefix = "w_daolujiebing";
                break;
            case "大风":
                prefix = "w_dafeng";
                break;
            case "雷雨大风":
                prefix = "w_leiyudafeng";
                break;
            case "海上大风":
                prefix = "w_haishangdafeng";
                break;
            case "森林火险":
                prefix = "w_senlinhuoxian";
                break;
        }

        return prefix;
    }
}
