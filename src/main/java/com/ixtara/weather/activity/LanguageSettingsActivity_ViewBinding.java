/*
 * Assigns LanguageSettingsActivity's back button, title and language list from the layout by id,
 * and clears them again on unbind. A missing id or a wrong view type makes the constructor throw.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;
import com.ixtara.weather.view.MyListView;

public class LanguageSettingsActivity_ViewBinding implements Unbinder {
    private LanguageSettingsActivity target;

    @UiThread
    public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target) {
        // The decor view is searched, so the activity's content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
        this.target = target;

        target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
        target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
        target.mlvLanguage = Utils.findRequiredViewAsType(source, R.id.mlv_language, "field 'mlvLanguage'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingsActivity target = this.target;
        // Guards against unbinding twice; the target reference is dropped before the three fields
        // are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actBack = null;
        target.actName = null;
        target.mlvLanguage = null;
    }
}
