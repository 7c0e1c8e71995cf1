/*
 * Binds a list of index entries into RecyclerView rows, each showing a picture, a level and a
 * shortened type description. The click listener and the item width are read from the adapter when
 * each row holder is created. Both must therefore be set before the RecyclerView first lays out
 * rows, and holders made earlier keep the values that held at that time. A click goes from the row
 * view to its holder and then on to the shared OnItemClickListener, along with the row's adapter
 * position.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.MainWeatherBean;

import java.util.List;

public class LivingIndexAdapter extends RecyclerView.Adapter<LivingIndexAdapter.ViewHolder>{

    private List<MainWeatherBean.IndexBean> mIndexList;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * Row width in pixels; 0 keeps the inflated layout's own width.
     */
    private int itemWidth = 0;

    public LivingIndexAdapter(Context context, List<MainWeatherBean.IndexBean> indexList){
        this.mIndexList = indexList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_living_index, parent,false);
        ViewHolder viewHolder = new ViewHolder(view,itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainWeatherBean.IndexBean indexBean = mIndexList.get(position);
        holder.indexImg.setImageResource(indexBean.getIndex_pic());
        holder.indexLevel.setText(indexBean.getIndex_level());
        // Every occurrence of the given text is removed from the description, not only a trailing
        // one.
        holder.indexTypeDes.setText(indexBean.getIndex_type_desc().replace("指数",""));
    }

    @Override
    public int getItemCount() {
        return mIndexList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private OnItemClickListener mListener;
        ImageView indexImg;
        TextView indexLevel;
        TextView indexTypeDes;

        public ViewHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            // The holder is a non-static inner class, so it reads the adapter's current width. A
            // positive width replaces the row's layout params with that fixed width and
            // wrap-content height, using LinearLayout params.
            if(getItemWidth() > 0){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            indexImg = (ImageView) itemView.findViewById(R.id.iv_index_pic);
            indexLevel = (TextView) itemView.findViewById(R.id.tv_index_level);
            indexTypeDes = (TextView) itemView.findViewById(R.id.tv_index_type_desc);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter, which can differ
            // from the position it was bound at once items move.
            mListener.onItemClick(v,getAdapterPosition());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
