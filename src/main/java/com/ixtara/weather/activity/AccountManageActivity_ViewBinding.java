/*
 * Connects each view field of AccountManageActivity to the view with the matching id under a root
 * view, and later detaches them all. Lookups through Utils.findRequiredViewAsType fail at once
 * when an id is missing or has the wrong type, and unbind can run only once.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class AccountManageActivity_ViewBinding implements Unbinder {
    private AccountManageActivity target;

    /**
     * Uses the window's decor view as the root, so every id in the activity's content can be
     * found; setContentView must already have run.
     */
    @UiThread
    public AccountManageActivity_ViewBinding(AccountManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountManageActivity_ViewBinding(AccountManageActivity target, View source) {
        this.target = target;

        // Each lookup passes a field description used in the error message if the view is absent
        // or of another class; the field names and ids mirror the @BindView annotations on the
        // activity.
        target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
        target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
        target.tvSetPwd = Utils.findRequiredViewAsType(source, R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
        target.llSetPwd = Utils.findRequiredViewAsType(source, R.id.ll_set_pwd, "field 'llSetPwd'", LinearLayout.class);
        target.llSetMobile = Utils.findRequiredViewAsType(source, R.id.ll_set_mobile, "field 'llSetMobile'", LinearLayout.class);
        target.logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'logout'", TextView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'nickname'", TextView.class);
        target.birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'birthday'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'address'", TextView.class);
        target.autograph = Utils.findRequiredViewAsType(source, R.id.tv_autograph, "field 'autograph'", TextView.class);
        target.boundMobile = Utils.findRequiredViewAsType(source, R.id.tv_bound_mobile, "field 'boundMobile'", TextView.class);
        target.editBirthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'editBirthday'", LinearLayout.class);
        target.llNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
        target.llAutograph = Utils.findRequiredViewAsType(source, R.id.ll_autograph, "field 'llAutograph'", LinearLayout.class);
        target.sinaBoundStatus = Utils.findRequiredViewAsType(source, R.id.tv_sina_bound_status, "field 'sinaBoundStatus'", TextView.class);
        target.wechatBoundStatus = Utils.findRequiredViewAsType(source, R.id.tv_wechat_bound_status, "field 'wechatBoundStatus'", TextView.class);
        target.qqBoundStatus = Utils.findRequiredViewAsType(source, R.id.tv_qq_bound_status, "field 'qqBoundStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountManageActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views; after this, any access
        // to these fields in the activity reads null.
        target.actBack = null;
        target.actName = null;
        target.tvSetPwd = null;
        target.llSetPwd = null;
        target.llSetMobile = null;
        target.logout = null;
        target.nickname = null;
        target.birthday = null;
        target.address = null;
        target.autograph = null;
        target.boundMobile = null;
        target.editBirthday = null;
        target.llNickname = null;
        target.llAddress = null;
        target.llAutograph = null;
        target.sinaBoundStatus = null;
        target.wechatBoundStatus = null;
        target.qqBoundStatus = null;
    }
}
