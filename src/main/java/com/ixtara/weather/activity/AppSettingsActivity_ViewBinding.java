/*
 * Binds and releases the view fields of AppSettingsActivity by finding each layout id under a root
 * view and assigning it, type-checked, to the matching package-visible field. The one-argument
 * constructor uses the activity window's decor view as that root, and the two-argument form lets a
 * caller supply another root. unbind drops the target reference first and then nulls every bound
 * field. Because the target is already null after the first call, a second call throws.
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

public class AppSettingsActivity_ViewBinding implements Unbinder {
    private AppSettingsActivity target;

    @UiThread
    public AppSettingsActivity_ViewBinding(AppSettingsActivity target) {
        // The decor view is the window's top-level view, so every id in the activity's content
        // layout can be found under it, provided the content view has already been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppSettingsActivity_ViewBinding(AppSettingsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error that names the field when the id is missing
        // or the view has another type. A layout change that drops or retypes any of these views
        // therefore surfaces at bind time rather than at first use.
        target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
        target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
        target.accountSettings = Utils.findRequiredViewAsType(source, R.id.ll_account_settings, "field 'accountSettings'", LinearLayout.class);
        target.touchLogin = Utils.findRequiredViewAsType(source, R.id.tv_touch_login, "field 'touchLogin'", TextView.class);
        target.unitSettings = Utils.findRequiredViewAsType(source, R.id.tv_unit_settings, "field 'unitSettings'", TextView.class);
        target.pushSettings = Utils.findRequiredViewAsType(source, R.id.ll_push_settings, "field 'pushSettings'", LinearLayout.class);
        target.cardSettings = Utils.findRequiredViewAsType(source, R.id.ll_card_settings, "field 'cardSettings'", LinearLayout.class);
        target.aboutUs = Utils.findRequiredViewAsType(source, R.id.ll_about_us, "field 'aboutUs'", LinearLayout.class);
        target.languageSettings = Utils.findRequiredViewAsType(source, R.id.ll_language_settings, "field 'languageSettings'", LinearLayout.class);
        target.currentLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'currentLanguage'", TextView.class);
        target.llClearCache = Utils.findRequiredViewAsType(source, R.id.ll_clear_cache, "field 'llClearCache'", LinearLayout.class);
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        target.llVersionUpdate = Utils.findRequiredViewAsType(source, R.id.ll_version_update, "field 'llVersionUpdate'", LinearLayout.class);
        target.llProductFeedback = Utils.findRequiredViewAsType(source, R.id.ll_product_feedback, "field 'llProductFeedback'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSettingsActivity target = this.target;
        // This guard lets unbind run only once per binding; since the target is cleared before the
        // fields, any later call stops here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so code that touches
        // them after unbind sees null.
        target.actBack = null;
        target.actName = null;
        target.accountSettings = null;
        target.touchLogin = null;
        target.unitSettings = null;
        target.pushSettings = null;
        target.cardSettings = null;
        target.aboutUs = null;
        target.languageSettings = null;
        target.currentLanguage = null;
        target.llClearCache = null;
        target.tvCacheSize = null;
        target.llVersionUpdate = null;
        target.llProductFeedback = null;
    }
}
