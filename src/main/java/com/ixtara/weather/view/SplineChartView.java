/*
 * Draws a filled smooth curve from a list of values above a baseline, with five evenly spaced
 * labels below it and a description line at the top. The curve is scaled to the largest value, or
 * to at least 1. chartDataSet stores a copy of the data and requests a redraw; onDraw recomputes
 * every coordinate from the view's current size.
 */
package com.ixtara.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 未来两小时降水曲线：9个值对应 0、15、…、120 分钟，画成平滑曲线，下方为基线和时间刻度，上方为描述文字
 */
public class SplineChartView extends View {
    /**
     * The five labels spread over the full width whatever the number of values; they line up with
     * every second point only when exactly nine values are given.
     */
    private static final String[] LABELS = {"现在", "30分", "60分", "90分", "120分"};

    private List<Double> values = new ArrayList<>();
    private String description = "";

    private Paint linePaint;
    private Paint fillPaint;
    private Paint basePaint;
    private Paint textPaint;
    private float density;

    public SplineChartView(Context context) {
        this(context, null);
    }

    public SplineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF4FC3F7);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0x664FC3F7);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStrokeWidth(density);
        basePaint.setColor(0x80FFFFFF);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置降水数据和描述，保存后在 onDraw 中绘制
     */
    public void chartDataSet(List<Double> values, String description) {
        // 复制一份，不持有调用方的列表
        this.values = new ArrayList<>(values);
        this.description = description == null ? "" : description;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout: 24dp of side padding, the description baseline at 1.5 text heights, and the plot
        // running from 2.5 text heights down to 2 text heights above the bottom edge.
        float pad = 24 * density;
        float textSize = textPaint.getTextSize();
        float left = pad;
        float right = getWidth() - pad;
        float top = textSize * 2.5f;
        float bottom = getHeight() - textSize * 2;

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(description, left, textSize * 1.5f, textPaint);
        canvas.drawLine(left, bottom, right, bottom, basePaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LABELS.length; i++) {
            canvas.drawText(LABELS[i], left + i * (right - left) / (LABELS.length - 1), bottom + textSize * 1.5f, textPaint);
        }
        // Fewer than two points leave no segment to draw, so only the text and the baseline
        // appear.
        if (values.size() < 2) {
            return;
        }

        // 纵轴上限取最大值，至少为1，避免小雨量被放大成满格
        double max = 1;
        for (Double v : values) {
            max = Math.max(max, v);
        }
        float step = (right - left) / (values.size() - 1);
        Path path = new Path();
        float lastX = left;
        // Maps a value to y: 0 sits on the baseline and max reaches the top. With max 4 and a plot
        // 200px tall, a value of 1.0 lands 50px above the baseline.
        float lastY = (float) (bottom - values.get(0) / max * (bottom - top));
        path.moveTo(lastX, lastY);
        for (int i = 1; i < values.size(); i++) {
            float x = left + i * step;
            float y = (float) (bottom - values.get(i) / max * (bottom - top));
            // 控制点取两点横坐标中点，曲线平滑且不越过相邻点
            float cx = (lastX + x) / 2;
            path.cubicTo(cx, lastY, cx, y, x, y);
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, linePaint);
        // The curve is stroked first, then the same path is closed along the baseline and filled,
        // so the translucent fill is painted over the line.
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.close();
        canvas.drawPath(path, fillPaint);
    }
}
