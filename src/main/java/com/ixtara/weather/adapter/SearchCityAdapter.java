/*
 * Lists city search results as single text rows and reports a tapped row to an
 * OnItemClickListener. The listener is handed to each holder when the holder is created, so
 * setItemClickListener must be called before rows are laid out. Holders created while no listener
 * is set ignore clicks.
 */
package com.ixtara.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.CitySearchBean;

import java.util.List;

public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.ViewHolder> {

    private List<CitySearchBean> mCityList;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public SearchCityAdapter(Context context,List<CitySearchBean> cityList){
        this.mContext = context;
        this.mCityList = cityList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_search_city_list, parent,false);
        ViewHolder viewHolder = new ViewHolder(view,itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CitySearchBean city = mCityList.get(position);
        // Only the display name is shown and the holder does not keep the bean, so a click handler
        // must look the city up by position.
        holder.city.setText(city.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mListener;
        TextView city;

        public ViewHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            // The inflated row's root view is itself the TextView; a layout with any other root
            // type would throw ClassCastException here.
            city = (TextView) itemView;
        }

        @Override
        public void onClick(View v) {
            // With no listener present when the holder was created, the click is dropped.
            if(null != mListener)
                mListener.onItemClick(v,getAdapterPosition());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
