package com.ixtara.weather.base;

/**
 * 带 Fragment 页面（getSupportFragmentManager）的 Activity 基类，流程与 BaseActivity 相同：
 * onCreate 依次调用 initVariables → (全屏) → initContentView → ButterKnife 绑定 → initViews
 * → setEventClick → loadData。
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
