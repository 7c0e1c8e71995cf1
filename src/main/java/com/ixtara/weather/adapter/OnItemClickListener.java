/*
 * Callback a row holder uses to report a click on its view and its adapter position.
 */
package com.ixtara.weather.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
