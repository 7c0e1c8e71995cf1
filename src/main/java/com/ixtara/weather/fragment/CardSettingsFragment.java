/*
 * Lets the user move weather cards between a shown list and a hidden list, with one list view and
 * adapter for each. The working lists start as copies of the shared lists in Constants. Tapping a
 * row's icon moves that card to the other list: a logged-in user's change is first sent to the
 * server and applied only when the reply carries the success code, while any other user's change
 * is applied at once. commonOperator then refreshes both views, copies the working lists back into
 * Constants and saves the shown list to preferences.
 */
package com.ixtara.weather.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtara.weather.R;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseFragment;
import com.ixtara.weather.base.InnerBaseAdapter;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.NetUtils;
import com.ixtara.weather.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面天气卡片显示设置
 *
 */

public class CardSettingsFragment extends BaseFragment {

    /**
     * Filled in by CardSettingsFragment_ViewBinding from the fragment's layout, as is mlvNo below.
     */
    @BindView(R.id.mlv_intelligent_display)
    MyListView mlvIntelligent;
    @BindView(R.id.mlv_no_display)
    MyListView mlvNo;
    /**
     * Set from getActivity in initViews; the network check, preferences and both adapters use it.
     */
    private Context mContext;
    private IntelligentDisplayAdapter intelligentAdapter;
    private NoDisplayAdapter noAdapter;
    /**
     * Working list of shown cards. Click handlers and the sync result change it, and
     * commonOperator copies it into Constants.CARD_INTELLIGENT.
     */
    private List<CardInfoBean> intelligentList = new ArrayList<>();
    /**
     * Working list of hidden cards, the counterpart of intelligentList, copied back into
     * Constants.CARD_NO_DISPLAY.
     */
    private List<CardInfoBean> noList = new ArrayList<>();
    /**
     * Opened in initViews, so commonOperator, which writes through it, only works after initViews
     * has run.
     */
    private SharedPreferences sp;
    /**
     * Turns the shown list into the JSON stored under "cardIntelligent".
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    @Override
    protected void initVariables() {
        // Copying keeps the shared lists unchanged until commonOperator writes the result back.
        intelligentList.addAll(Constants.CARD_INTELLIGENT);
        noList.addAll(Constants.CARD_NO_DISPLAY);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = getActivity();
        // RemindPlanFragment reads its stored lists from this same preferences file.
        sp = mContext.getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);

        intelligentAdapter = new IntelligentDisplayAdapter(mContext, intelligentList);
        mlvIntelligent.setAdapter(intelligentAdapter);

        noAdapter = new NoDisplayAdapter(mContext, noList);
        mlvNo.setAdapter(noAdapter);

    }

    @Override
    protected void setEventClick() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Joins each card's sign with a comma after every entry, so signs "a" and "b" give "a,b,". An
     * empty list gives null instead of an empty string.
     */
    private String getSigns(List<CardInfoBean> list) {
        if (list.size() == 0) {
            return null;
        }
        String signs = "";
        for (CardInfoBean bean : list) {
            signs = signs + bean.getSigns() + ",";
        }
        return signs;
    }

    /**
     * 同步卡片数据
     *
     * @param operator 列表操作
     * @param bean     对象
     * @param signs    对象标识
     */
    private void syncCard(final String operator, final CardInfoBean bean, String signs) {
        // With no network, only a toast is shown: no progress dialog, no request, and both lists
        // stay as they are.
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("\u5f53\u524d\u6ca1\u6709\u53ef\u4ee5\u4f7f\u7528\u7684\u7f51\u7edc\uff0c\u8bf7\u8bbe\u7f6e\u7f51\u7edc\uff01");
            return;
        }
        showProgress("\u6b63\u5728\u52a0\u8f7d\u6570\u636e,\u8bf7\u7a0d\u540e...");

        // Only the logged-in branch of the click handlers reaches this call.
        UserBean user = WeatherApplication.getInstance().getUserBean();
        // Sends the user's mobile number with the signs of the whole shown list as it would be
        // after the change, not only the card that moved; operator and bean are kept for the
        // reply.
        HttpUtils.doPost(mContext, "https://api.weather-service.example/v1/gateway.jhtml", "syncCard", Constants.syncCard(user.getMobile(), signs), new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                AppLogger.e("syncCard", response);
                // The card moves only here, after a reply, so the lists never change while the
                // request is pending.
                syncRequestResultDeal(response, operator, bean);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the progress dialog is closed and the card stays in its current list.
                hideProgress();
                showToast("\u5361\u7247\u589e\u5220:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    /**
     * Parses the reply as CommonResultBean<String>. An empty reply does nothing, a non-success
     * code shows the server message, and a parse exception shows a toast. With success, "add" and
     * "remove" move the card, and any other operator still reaches commonOperator without a move.
     */
    private void syncRequestResultDeal(String result, String operator, CardInfoBean bean) {
        Gson gsons = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<String> mResult = gsons.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                if (Constants.SUCCESS.equals(mResult.getCode())) {
                    if (operator.equals("add")) {
                        intelligentList.add(bean);
                        // List.remove(Object) matches by equals, so which entry goes depends on
                        // how CardInfoBean defines equality.
                        noList.remove(bean);
                    } else if (operator.equals("remove")) {
                        intelligentList.remove(bean);
                        noList.add(bean);
                    }
                    commonOperator();
                } else {
                    showToast("\u5361\u7247\u589e\u5220:" + mResult.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("\u5361\u7247\u589e\u5220\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            e.printStackTrace();
        }
    }

    /**
     * Refreshes both list views, then replaces the contents of the shared Constants lists and
     * saves the shown list. Only the shown list is written to preferences.
     */
    private void commonOperator() {
        noAdapter.notifyDataSetChanged();
        intelligentAdapter.notifyDataSetChanged();
        // clear followed by addAll keeps the same list objects, so any code holding the Constants
        // lists sees the new contents.
        Constants.CARD_INTELLIGENT.clear();
        Constants.CARD_INTELLIGENT.addAll(intelligentList);
        Constants.CARD_NO_DISPLAY.clear();
        Constants.CARD_NO_DISPLAY.addAll(noList);

        SharedPreferences.Editor edit = sp.edit();
        edit.putString("cardIntelligent", gson.toJson(intelligentList));
        // commit writes to storage on the calling thread before it returns.
        edit.commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_card_settings;
    }

    @Override
    public void close() {

    }

    /**
     * 天气卡片智能显示
     */
    public class IntelligentDisplayAdapter extends InnerBaseAdapter<CardInfoBean> {
        /**
         * Assigned by the constructor.
         */
        private Context mContext;

        public IntelligentDisplayAdapter(Context context, List<CardInfoBean> list) {
            mContext = context;
            // Both this adapter and intelligentList get the fragment's list object.
            setData(list, false);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a new row is inflated and its child views are looked up once
            // and kept in the tag; a recycled row takes them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflated with no parent, which is why the lint warning is suppressed.
                convertView = inflater.inflate(R.layout.lv_card_settings, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_meteorological_data_img);
                holder.etName = (TextView) convertView.findViewById(R.id.tv_meteorological_data);
                holder.etContent = (TextView) convertView.findViewById(R.id.tv_meteorological_data_content);
                holder.operate = (ImageView) convertView.findViewById(R.id.iv_meteorological_data_operate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CardInfoBean bean = getData(position);
            // cardImg may be null; the image call is then skipped and the image view is left as it
            // was.
            if (bean.getCardImg() != null) {
                holder.img.setImageResource(bean.getCardImg());
            }
            holder.etName.setText(bean.getCardName());
            holder.etContent.setText(bean.getCardContent());
            holder.etContent.setVisibility(View.VISIBLE);
            // A minus icon marks the action in this list as removing the card from display.
            holder.operate.setImageResource(R.drawable.card_reduce);
            // A card whose getShow is false gets no icon, so it cannot leave this list.
            if (bean.getShow()) {
                holder.operate.setVisibility(View.VISIBLE);
            } else {
                holder.operate.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it holds this row's bean, not the bean of the
            // row that was recycled.
            holder.operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (WeatherApplication.getInstance().isLogined()) {
                        // The sign list is built from the shared Constants list minus this card,
                        // so it describes the shown set after removal.
                        List<CardInfoBean> all = new ArrayList<>(Constants.CARD_INTELLIGENT);
                        all.remove(bean);
                        syncCard("remove", bean, getSigns(all));
                    } else {
                        // A user who is not logged in gets the move at once, with nothing sent to
                        // the server.
                        intelligentList.remove(bean);
                        noList.add(bean);
                        commonOperator();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView etName;
            TextView etContent;
            ImageView operate;
        }
    }

    /**
     * 天气卡片无需显示
     */
    public class NoDisplayAdapter extends InnerBaseAdapter<CardInfoBean> {
        /**
         * Assigned by the constructor.
         */
        private Context mContext;

        public NoDisplayAdapter(Context context, List<CardInfoBean> list) {
            mContext = context;
            // This adapter gets the same list object as noList.
            setData(list, false);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Same holder reuse as the shown-card adapter.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.lv_card_settings, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_meteorological_data_img);
                holder.etName = (TextView) convertView.findViewById(R.id.tv_meteorological_data);
                holder.etContent = (TextView) convertView.findViewById(R.id.tv_meteorological_data_content);
                holder.operate = (ImageView) convertView.findViewById(R.id.iv_meteorological_data_operate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CardInfoBean bean = getData(position);
            // If cardImg is null, the image view is left as it was.
            if (bean.getCardImg() != null) {
                holder.img.setImageResource(bean.getCardImg());
            }
            holder.etName.setText(bean.getCardName());
            holder.etContent.setText(bean.getCardContent());
            holder.etContent.setVisibility(View.VISIBLE);
            // A plus icon marks the action in this list as adding the card to display.
            holder.operate.setImageResource(R.drawable.card_add);
            // A card whose getShow is false gets no icon and cannot be added from here.
            if (bean.getShow()) {
                holder.operate.setVisibility(View.VISIBLE);
            } else {
                holder.operate.setVisibility(View.GONE);
            }
            holder.operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (WeatherApplication.getInstance().isLogined()) {
                        // The sign list is the shared Constants list plus this card, so the server
                        // gets the full shown set after the addition.
                        List<CardInfoBean> all = new ArrayList<>(Constants.CARD_INTELLIGENT);
                        all.add(bean);
                        syncCard("add", bean, getSigns(all));
                    } else {
                        // Local move for a user who is not logged in, with no server call.
                        intelligentList.add(bean);
                        noList.remove(bean);
                        commonOperator();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView etName;
            TextView etContent;
            ImageView operate;
        }
    }
}
