/*
 * Drives a subclass's setup through abstract hooks from onCreate and tears shared resources down
 * in onDestroy. The ButterKnife unbinder made in onCreate is released in onDestroy. One lazily
 * created progress dialog is shown, updated and dismissed through showProgress and hideProgress.
 * The toast and soft-keyboard helpers act on this activity.
 */
package com.ixtara.weather.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类：onCreate 依次调用 initVariables → (全屏) → initContentView → ButterKnife 绑定
 * → initViews → setEventClick → loadData。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;
    // 同一个对话框反复使用，重复调用 showProgress 只更新文字
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate after initVariables, so only a setAllowFullScreen call made inside
     * initVariables takes effect. Later calls leave the window as it is.
     */
    private boolean allowFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so a subclass can read its inputs and turn on full screen before the window
        // features are fixed.
        initVariables();
        // 必须在 setContentView 之前设置
        if (allowFullScreen) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initContentView();
        // Binding must follow initContentView, since the views are found in the layout it set.
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);
        setEventClick();
        loadData();
    }

    // 读取 intent 参数等，此时还没有布局
    protected abstract void initVariables();

    // 调用 setContentView
    public abstract void initContentView();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setEventClick();

    protected abstract void loadData();

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Taps outside the dialog do not close it. The back key still can, because a dialog is
            // cancelable by default.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // Showing is skipped once the activity is finishing. A dialog already on screen only gets
        // its new text.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        hideProgress();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
