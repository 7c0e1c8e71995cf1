/*
 * Connects IndexDetailActivity's view fields to the views in its layout and later clears them.
 * Each constructor looks up every view by id in a source view and casts it to the field's type.
 * unbind then sets all fields back to null so the activity no longer holds its views.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class IndexDetailActivity_ViewBinding implements Unbinder {
    private IndexDetailActivity target;

    @UiThread
    public IndexDetailActivity_ViewBinding(IndexDetailActivity target) {
        // With only the activity given, the lookup source is its window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IndexDetailActivity_ViewBinding(IndexDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when an id is missing or its
        // view has another type, so the layout must contain all twelve ids below.
        target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
        target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
        target.indexBg = Utils.findRequiredViewAsType(source, R.id.iv_index_bg, "field 'indexBg'", ImageView.class);
        target.indexLevel = Utils.findRequiredViewAsType(source, R.id.tv_index_level, "field 'indexLevel'", TextView.class);
        target.weather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'weather'", TextView.class);
        target.temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'temperature'", TextView.class);
        target.sunrise = Utils.findRequiredViewAsType(source, R.id.tv_sunrise, "field 'sunrise'", TextView.class);
        target.sunset = Utils.findRequiredViewAsType(source, R.id.tv_sunset, "field 'sunset'", TextView.class);
        target.indexContent = Utils.findRequiredViewAsType(source, R.id.tv_index_content, "field 'indexContent'", TextView.class);
        target.xiaobaike = Utils.findRequiredViewAsType(source, R.id.tv_xiaobaike, "field 'xiaobaike'", TextView.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.iv_share_index_detail, "field 'share'", ImageView.class);
        target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexDetailActivity target = this.target;
        // A second call throws instead of passing silently, because target is nulled on the first
        // call, before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actBack = null;
        target.actName = null;
        target.indexBg = null;
        target.indexLevel = null;
        target.weather = null;
        target.temperature = null;
        target.sunrise = null;
        target.sunset = null;
        target.indexContent = null;
        target.xiaobaike = null;
        target.share = null;
        target.svContent = null;
    }
}
