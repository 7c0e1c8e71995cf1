/*
 * Binds BindMobileActivity's view fields by finding each layout id under a root view and assigning
 * it, type-checked, to the matching field, and unbind clears them. The one-argument constructor
 * uses the activity's decor view as the root. unbind can run only once and throws on a second
 * call.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
    private BindMobileActivity target;

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here with a message naming the field, so the
        // layout ids and the field types must stay in step.
        target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
        target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
        target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone_bind, "field 'inputPhone'", EditText.class);
        target.clearPhone = Utils.findRequiredViewAsType(source, R.id.iv_clear_phone_bind, "field 'clearPhone'", ImageView.class);
        target.bindCode = Utils.findRequiredViewAsType(source, R.id.et_bind_code, "field 'bindCode'", EditText.class);
        target.getBindCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code_bind, "field 'getBindCode'", TextView.class);
        target.bindMobile = Utils.findRequiredViewAsType(source, R.id.btn_bind_mobile, "field 'bindMobile'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindMobileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes a repeated unbind hit the guard above.
        this.target = null;

        target.actBack = null;
        target.actName = null;
        target.inputPhone = null;
        target.clearPhone = null;
        target.bindCode = null;
        target.getBindCode = null;
        target.bindMobile = null;
    }
}
