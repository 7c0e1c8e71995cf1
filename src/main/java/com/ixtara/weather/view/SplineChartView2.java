/*
 * A subclass that only forwards its three constructors, so it draws and takes data exactly as
 * SplineChartView does and adds no behavior of its own.
 */
package com.ixtara.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 降水详情页使用的降水曲线，绘制与 SplineChartView 相同，数据在 onDraw 中按保存的值绘制
 */
public class SplineChartView2 extends SplineChartView {

    public SplineChartView2(Context context) {
        super(context);
    }

    public SplineChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplineChartView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
