/*
 * Runs the same setup hooks as BaseActivity, but inside onCreateView on the fragment's own
 * inflated layout, and undoes them in onDestroyView. The toast and progress helpers first check
 * for a host activity and do nothing without one.
 */
package com.ixtara.weather.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：onCreateView 依次调用 initVariables → 加载 getLayoutRes() → ButterKnife 绑定
 * → initViews → setEventClick → loadData；视图销毁时调用 close() 并解绑。
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    // Fragment.instantiate 通过无参构造创建
    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVariables();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Binds against the inflated view rather than the activity, so ids resolve only within
        // this fragment's layout.
        unbinder = ButterKnife.bind(this, view);
        initViews(savedInstanceState);
        setEventClick();
        loadData();
        return view;
    }

    protected abstract void initVariables();

    public abstract int getLayoutRes();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setEventClick();

    protected abstract void loadData();

    // 页面销毁时的清理
    public abstract void close();

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // close runs first, while the bound views are still set, so a subclass can still use them
        // in its cleanup.
        close();
        hideProgress();
        // 对话框属于当前宿主 Activity，重建视图时重新创建
        progressDialog = null;
        // Stays null if onCreateView did not reach the bind step. Unbinding clears the view fields
        // so the destroyed layout is not kept.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
