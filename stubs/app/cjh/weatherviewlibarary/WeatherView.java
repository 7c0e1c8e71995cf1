// Stand-in for the 15-day curve view library: one day's column of the high/low temperature curves.
// Each column draws its day's points and the segments to the half-way points toward its neighbours,
// so that side-by-side columns join into two curves.
package cjh.weatherviewlibarary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixtara.weather.bean.MainWeatherBean;

import java.util.List;

/**
 * 15天温度曲线中的一天（一列）
 */
public class WeatherView extends View {

    private static final int HIGH_COLOR = 0XFFFFB74D;
    private static final int LOW_COLOR = 0XFF4FC3F7;

    private int viewW, viewH;
    private List<MainWeatherBean.ForecastBean> datas;
    private int highest, lowest, position;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    // 列的宽高（像素）
    public void setWH(int w, int h) {
        viewW = w;
        viewH = h;
        requestLayout();
    }

    // 全部天数据、最高温、最低温、本列是第几天
    public void setDatas(List<MainWeatherBean.ForecastBean> datas, int highest, int lowest, int position) {
        this.datas = datas;
        this.highest = highest;
        this.lowest = lowest;
        this.position = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewW > 0 && viewH > 0) {
            setMeasuredDimension(viewW, viewH);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 最高最低温未设置（相等）时无法缩放，不画
        if (datas == null || position < 0 || position >= datas.size() || highest <= lowest) {
            return;
        }
        int high = temperature(position, true);
        int low = temperature(position, false);
        float textH = textPaint.getTextSize();
        float radius = 3 * density;
        // 上下各留出文字的位置
        float top = textH * 2;
        float bottom = getHeight() - textH * 2;
        float x = getWidth() / 2f;

        drawCurve(canvas, true, HIGH_COLOR, top, bottom);
        drawCurve(canvas, false, LOW_COLOR, top, bottom);

        float highY = y(high, top, bottom);
        float lowY = y(low, top, bottom);
        pointPaint.setColor(HIGH_COLOR);
        canvas.drawCircle(x, highY, radius, pointPaint);
        pointPaint.setColor(LOW_COLOR);
        canvas.drawCircle(x, lowY, radius, pointPaint);
        canvas.drawText(high + "°", x, highY - radius - textH / 2, textPaint);
        canvas.drawText(low + "°", x, lowY + radius + textH * 1.2f, textPaint);
    }

    // 从左边中点经本日的点到右边中点；首尾两天只画一侧
    private void drawCurve(Canvas canvas, boolean isHigh, int color, float top, float bottom) {
        linePaint.setColor(color);
        float x = getWidth() / 2f;
        float y = y(temperature(position, isHigh), top, bottom);
        if (position > 0) {
            float prevY = y(temperature(position - 1, isHigh), top, bottom);
            canvas.drawLine(0, (prevY + y) / 2, x, y, linePaint);
        }
        if (position < datas.size() - 1) {
            float nextY = y(temperature(position + 1, isHigh), top, bottom);
            canvas.drawLine(x, y, getWidth(), (nextY + y) / 2, linePaint);
        }
    }

    private int temperature(int i, boolean isHigh) {
        MainWeatherBean.ForecastBean bean = datas.get(i);
        return Integer.parseInt(isHigh ? bean.getTemperature_am() : bean.getTemperature_pm());
    }

    // 温度对应的纵坐标：最高温在 top，最低温在 bottom
    private float y(int temperature, float top, float bottom) {
        return top + (highest - temperature) * (bottom - top) / (highest - lowest);
    }
}
