/*
 * Draws a dashed half ellipse over a dashed baseline. Once rise and set times are given, it also
 * draws a solid arc for the elapsed share of the span and a circle at the current position.
 * setTimes parses the "HH:mm" times into minutes and picks the body color. onDraw reads the clock
 * on every draw.
 */
package com.ixtara.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 日出日落（月出月落）弧线：按当前时间在升起与落下之间的位置画出太阳或月亮，
 * 已走过的弧段为实线，未走过的为虚线。时间文字由布局中的 TextView 显示。
 */
public class SunriseSunsetView extends View {
    /**
     * Minutes since midnight, or -1 until set or when the time was empty; onDraw skips the
     * progress part while either one is -1.
     */
    private int riseMinutes = -1;
    private int setMinutes = -1;

    private Paint dashPaint;
    private Paint passPaint;
    private Paint bodyPaint;
    private float density;

    public SunriseSunsetView(Context context) {
        this(context, null);
    }

    public SunriseSunsetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunriseSunsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(density);
        dashPaint.setColor(0x80FFFFFF);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passPaint.setStyle(Paint.Style.STROKE);
        passPaint.setStrokeWidth(1.5f * density);
        passPaint.setColor(0xFFFFFFFF);
        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * @param rise 升起时间 "HH:mm"
     * @param set  落下时间 "HH:mm"，早于 rise 时视为次日（月亮跨过午夜）
     * @param moon true 画月亮，false 画太阳
     */
    public void setTimes(String rise, String set, boolean moon) {
        this.riseMinutes = toMinutes(rise);
        this.setMinutes = toMinutes(set);
        bodyPaint.setColor(moon ? 0xFFE0E0E0 : 0xFFFFC107);
        invalidate();
    }

    // "HH:mm" 转为当天的分钟数，空值返回 -1
    private static int toMinutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        // "06:05" gives 6*60+5 = 365; the string must contain both the hour and the minute parts.
        String[] hm = time.trim().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 6 * density;
        float pad = radius + 2 * density;
        float baseY = getHeight() - pad;
        // The oval's bottom is mirrored below the baseline so that its centre lies on baseY and
        // its upper half spans from pad down to baseY.
        RectF oval = new RectF(pad, pad, getWidth() - pad, 2 * baseY - pad);
        canvas.drawLine(0, baseY, getWidth(), baseY, dashPaint);
        canvas.drawArc(oval, 180, 180, false, dashPaint);
        if (riseMinutes < 0 || setMinutes < 0) {
            return;
        }

        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int span = setMinutes - riseMinutes;
        int passed = now - riseMinutes;
        // Crossing midnight: rise 20:00 (1200) and set 06:00 (360) give span 360-1200+1440 = 600.
        // At 02:00, passed is 120-1200+1440 = 360, so f = 0.6.
        if (span <= 0) {
            // 跨过午夜
            span += 24 * 60;
            if (passed < 0) {
                passed += 24 * 60;
            }
        }
        // f below 0 means the body has not risen yet and f above 1 means it has already set; the
        // solid arc is clamped to between 0 and 180 degrees.
        float f = (float) passed / span;
        // 未升起时无实线，已落下时整段实线，两种情况都不画太阳/月亮
        canvas.drawArc(oval, 180, 180 * Math.max(0, Math.min(1, f)), false, passPaint);
        if (f >= 0 && f <= 1) {
            // The angle runs from 180° at the left end through 270° at the top to 360° at the
            // right, because canvas y grows downward.
            double angle = Math.toRadians(180 + 180 * f);
            float x = (float) (oval.centerX() + oval.width() / 2 * Math.cos(angle));
            float y = (float) (baseY + oval.height() / 2 * Math.sin(angle));
            canvas.drawCircle(x, y, radius, bodyPaint);
        }
    }
}
