/*
 * Draws a horizontally scrollable chart of hourly temperatures with weather icons. setData stores
 * hourly and daily forecasts, and notifyDataSetChanged groups consecutive hours into weather runs
 * before asking for layout and a redraw. onMeasure sizes the width from the hour count and derives
 * the pixels per degree; onDraw then paints the axis and hour labels, the temperature line and
 * points, the temperature labels, the dashed run separators and the icons. Drawing order matters
 * because points and dashDatas are filled by earlier draw steps and read by later ones. Touch
 * drags and flings move the scroll offset through a Scroller that computeScroll advances.
 */
package com.ixtara.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.MainWeatherBean.ForecastBean;
import com.ixtara.weather.bean.MainWeatherBean.HourfcBean;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.UnitChangeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TwentyFoursHoursWeatherTrendView extends View {

    private Context mContext;
    private int screenWidth;
    private int screenHeight;
    /**
     * Run-length groups built by setGroupWeather, in hour order: first is the number of hours in
     * the run, second is the description followed by the three-character icon key.
     */
    private List<Pair<Integer, String>> weatherDatas = new ArrayList<>();
    /**
     * X positions of the dashed separators, rebuilt on every draw by drawWeatherDash; each
     * consecutive pair bounds the segment where drawWeatherIcon places one icon.
     */
    private List<Float> dashDatas = new ArrayList<>();
    /**
     * Pixel position of each hour's point, rebuilt in drawLinesAndPoints; index i matches data
     * index i.
     */
    private List<PointF> points = new ArrayList<>();

    /**
     * Horizontal pixels between neighbouring hours, read from styleable index 1 with a 60dp
     * default.
     */
    private int lineInterval;
    /**
     * Height the lowest temperature's point sits above the axis, read from styleable index 2;
     * initSize derives minViewHeight and defaultPadding from it.
     */
    private int minPointHeight;
    private int minViewHeight;
    private float pointRadius;
    private int viewWidth;
    private int viewHeight;

    private int backgroundColor;
    private static int DEFAULT_BULE = 0xFF00BFFF;
    private static int DEFAULT_GRAY = Color.GRAY;
    private int defaultPadding;
    private float iconWidth;
    /**
     * Each hour's point is placed this many pixels above the lowest temperature's point for every
     * degree above the minimum.
     */
    private float pointGap;//vertical pixels per degree of temperature
    private int maxTemperature;
    private int minTemperature;
    private float textSize;

    private Paint linePaint;
    private Paint circlePaint;

    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private ViewConfiguration viewConfiguration;

    private Paint textPaint;
    /**
     * The first two formats parse the daily forecast date and the sunrise and sunset times; the
     * key formats parse jf, whose first eight characters are the date and characters 8 to 12 the
     * hour and minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat hourKeyFormat = new SimpleDateFormat("HHmm");

    /**
     * Hourly entries: getJb is parsed as an integer temperature, getJf is the time key, getJa the
     * icon key and getJa_desc the description.
     */
    private List<HourfcBean> data = new ArrayList<>();
    /**
     * initWeatherMap reads entries 0 and 1, so this list needs at least two forecasts.
     */
    private List<ForecastBean> forecastList = null;

    public TwentyFoursHoursWeatherTrendView(Context context) {
        this(context, null);
    }

    /**
     * Running state of setGroupWeather; initWeatherMap resets both before grouping.
     */
    String lastWeather = "";
    int count = 0;

    public TwentyFoursHoursWeatherTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwentyFoursHoursWeatherTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);

        // The styleable is read by position: index 0 is the background color, 1 the line interval
        // and 2 the minimum point height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiuiWeatherView);
        minPointHeight = (int) typedArray.getDimension(2, TwentyFoursHoursWeatherTrendView.dp2pxF(context, 60));
        lineInterval = (int) typedArray.getDimension(1, TwentyFoursHoursWeatherTrendView.dp2pxF(context, 60));
        backgroundColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();

        setBackgroundColor(backgroundColor);
        // initSize runs before initPaint because textPaint takes its size from textSize set here.
        initSize(context);
        initPaint(context);
    }

    private void initSize(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // With the 60dp defaults this gives a 180dp minimum height, 30dp padding and a 20dp icon,
        // since iconWidth is a third of lineInterval.
        minViewHeight = minPointHeight * 3;
        pointRadius = TwentyFoursHoursWeatherTrendView.dp2pxF(context, 2.5f);
        textSize = TwentyFoursHoursWeatherTrendView.sp2pxF(context, 10);
        defaultPadding = (int) (minPointHeight * 0.5);
        iconWidth = lineInterval * (1 / 3f);
    }

    /**
     * Finds the extreme temperatures and spreads them over the height left after the padding and
     * minPointHeight. Example: temperatures 18 to 24 and a 180dp view give (180 - 60 - 60) / 6 =
     * 10dp per degree. With empty data the earlier extremes stay, and a non-numeric getJb throws
     * NumberFormatException.
     */
    private void calculatePontGap() {
        int max = -Integer.MAX_VALUE;
        int min = Integer.MAX_VALUE;
        for (HourfcBean hour : data) {
            int temperature = Integer.valueOf(hour.getJb());
            if (temperature > max) {
                max = temperature;
                maxTemperature = temperature;
            }
            if (temperature < min) {
                min = temperature;
                minTemperature = temperature;
            }
        }
        float dTemp = (maxTemperature - minTemperature) * 1.0f;
        // A flat series would divide by zero; using one degree puts every point at the same
        // height.
        if (dTemp == 0) {
            dTemp = 1.0f;
        }
        // With this gap the maximum temperature lands exactly defaultPadding below the top:
        // viewHeight minus padding, minPointHeight and the full range times pointGap leaves
        // padding.
        pointGap = (viewHeight - minPointHeight - defaultPadding * 2) / dTemp;
    }

    private void initPaint(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(TwentyFoursHoursWeatherTrendView.dp2px(context, 1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(TwentyFoursHoursWeatherTrendView.dp2pxF(context, 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Screen size is re-read so the scroll bounds follow a rotated display, and the gap is
        // recomputed for the current viewHeight.
        super.onSizeChanged(w, h, oldw, oldh);
        initSize(getContext());
        calculatePontGap();
    }

    /**
     * Calls with either list null are ignored; the caller's lists are kept by reference, so later
     * edits to them show after notifyDataSetChanged.
     */
    public void setData(List<HourfcBean> hourfcBeans, List<ForecastBean> forecastBeans) {
        if (hourfcBeans == null) return;
        if (forecastBeans == null) return;
        data = hourfcBeans;
        forecastList = forecastBeans;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data == null) return;
        if (forecastList == null) return;
        weatherDatas.clear();
        points.clear();
        dashDatas.clear();
        initWeatherMap();
        // requestLayout makes onMeasure recompute the width and point gap for the new hour count
        // before invalidate redraws.
        requestLayout();
        invalidate();
    }

    // Groups consecutive hours with the same weather, marking each as day ("d") or night ("n") from sunrise and sunset
    private void initWeatherMap() {
        weatherDatas.clear();
        lastWeather = "";
        count = 0;
        // Each forecast's sunrise and sunset come from one string split on '|', part 0 being
        // sunrise and part 1 sunset.
        String forecasttime = forecastList.get(0).getForecasttime();
        String sunriseSunset = forecastList.get(0).getSunrise_sunset();
        String sunrise = sunriseSunset.split("\\|")[0];
        String sunset = sunriseSunset.split("\\|")[1];
        String nextForecasttime = forecastList.get(1).getForecasttime();
        String nextSunriseSunset = forecastList.get(1).getSunrise_sunset();
        String nextSunrise = nextSunriseSunset.split("\\|")[0];
        String nextSunset = nextSunriseSunset.split("\\|")[1];

        // Hours whose date matches neither of the first two forecasts are never passed to
        // setGroupWeather.
        for (int i = 0; i < data.size(); i++) {
            // Only the text before the first '(' is kept as the description.
            String desc = data.get(i).getJa_desc().split("\\(")[0];
            String jf = data.get(i).getJf();
            String ja = data.get(i).getJa();
            try {
                if (DateUtils.isSameDate(dateFormat.parse(forecasttime), dateKeyFormat.parse(jf.substring(0, 8)))) {
                    // The hour gets an "n" prefix when isSameHour against sunrise returns 1 or
                    // against sunset returns 0 or less, and "d" when it is 0 or less against
                    // sunrise and 1 against sunset. drawWeatherIcon splits the key correctly only
                    // if prefix plus ja is three characters.
                    if (DateUtils.isSameHour(timeFormat.parse(sunrise), hourKeyFormat.parse(jf.substring(8, 12))) == 1) {
                        setGroupWeather(i, "n" + ja, desc, data);
                    } else if (DateUtils.isSameHour(timeFormat.parse(sunrise), hourKeyFormat.parse(jf.substring(8, 12))) <= 0 &&
                            DateUtils.isSameHour(timeFormat.parse(sunset), hourKeyFormat.parse(jf.substring(8, 12))) == 1) {
                        setGroupWeather(i, "d" + ja, desc, data);
                    } else if (DateUtils.isSameHour(timeFormat.parse(sunset), hourKeyFormat.parse(jf.substring(8, 12))) <= 0) {
                        setGroupWeather(i, "n" + ja, desc, data);
                    }
                } else if (DateUtils.isSameDate(dateFormat.parse(nextForecasttime), dateKeyFormat.parse(jf.substring(0, 8)))) {
                    if (DateUtils.isSameHour(timeFormat.parse(nextSunrise), hourKeyFormat.parse(jf.substring(8, 12))) == 1) {
                        setGroupWeather(i, "n" + ja, desc, data);
                    } else if (DateUtils.isSameHour(timeFormat.parse(nextSunrise), hourKeyFormat.parse(jf.substring(8, 12))) <= 0 &&
                            DateUtils.isSameHour(timeFormat.parse(nextSunset), hourKeyFormat.parse(jf.substring(8, 12))) == 1) {
                        setGroupWeather(i, "d" + ja, desc, data);
                    } else if (DateUtils.isSameHour(timeFormat.parse(nextSunset), hourKeyFormat.parse(jf.substring(8, 12))) <= 0) {
                        setGroupWeather(i, "n" + ja, desc, data);
                    }
                }
            } catch (ParseException e) {
                // An hour whose key fails to parse is logged and left out of the groups.
                e.printStackTrace();
            }
        }
    }

    /**
     * Run-length groups hours into weatherDatas as (hour count, key); it relies on lastWeather and
     * count being reset before the first call. The first grouped hour seeds lastWeather so it
     * counts as a match. For keys A A B, index 2 pushes (2, A) and the last index pushes (1, B).
     * The pending group is flushed only when the list's final index reaches this method.
     */
    private void setGroupWeather(int index, String iconName, String desc, List<HourfcBean> hourfc) {
        if (count == 0) {
            lastWeather = desc + iconName;
        }

        if (lastWeather.equals(desc + iconName)) {
            count++;
        } else {
            Pair<Integer, String> item = new Pair<>(count, lastWeather);
            weatherDatas.add(item);
            count = 1;
        }
        lastWeather = desc + iconName;
        if (index == hourfc.size() - 1) {
            Pair<Integer, String> item = new Pair<>(count, lastWeather);
            weatherDatas.add(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For an exact height the view still grows to minViewHeight; any other mode uses
        // minViewHeight whatever size the parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = Math.max(heightSpecSize, minViewHeight);
        } else {
            viewHeight = minViewHeight;
        }

        if (data.size() > 1) {
            // Example: 24 hours at 60dp spacing and 30dp padding give 23 * 60 + 60 = 1440dp; a
            // series narrower than the screen is widened to the screen width.
            viewWidth = lineInterval * (data.size() - 1) + defaultPadding * 2;
        } else {
            viewWidth = 0;
        }
        viewWidth = Math.max(screenWidth, viewWidth);
        setMeasuredDimension(viewWidth, viewHeight);
        // Runs after viewHeight is set because pointGap depends on it.
        calculatePontGap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also protects drawWeatherDash, which reads points.get(0).
        if (data.isEmpty()) {
            return;
        }
        drawAxis(canvas);
        drawLinesAndPoints(canvas);
        drawTemperature(canvas);
        drawWeatherDash(canvas);
        drawWeatherIcon(canvas);

    }

    private void drawAxis(Canvas canvas) {
        canvas.save();
        linePaint.setColor(DEFAULT_GRAY);
        linePaint.setStrokeWidth(dp2px(getContext(), 1));
        // The axis runs along viewHeight - defaultPadding, from the first hour's x to the last.
        canvas.drawLine(defaultPadding, viewHeight - defaultPadding,
                viewWidth - defaultPadding, viewHeight - defaultPadding, linePaint);
        float yPos = (viewHeight - defaultPadding) + TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 15);
        for (int i = 0; i < data.size(); i++) {
            String jf = data.get(i).getJf();
            // The last four characters of jf are HHmm; inserting ':' after two gives "HH:mm".
            String time = jf.substring(jf.length() - 4);
            String t = new StringBuffer(time).insert(2, ":").toString();
            float xPos = defaultPadding + lineInterval * i;
            Paint.FontMetrics baseLine = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the text vertically on yPos, since
            // ascent is negative.
            canvas.drawText(t,
                    0,
                    t.length(),
                    xPos,
                    yPos - (baseLine.ascent + baseLine.descent) / 2,
                    textPaint);
        }
        canvas.restore();
    }

    private void drawLinesAndPoints(Canvas canvas) {
        canvas.save();
        linePaint.setColor(DEFAULT_BULE);
        linePaint.setStrokeWidth(TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        points.clear();
        for (int i = 0; i < data.size(); i++) {
            int maxpointY = defaultPadding + minPointHeight;
            int dtemp = Integer.valueOf(data.get(i).getJb()) - minTemperature;
            // Example: with min 18 and 10dp per degree, 21 degrees gives y = viewHeight - (padding
            // + minPointHeight + 30dp); the cast drops the fraction.
            float y = (int) (viewHeight - (maxpointY + dtemp * pointGap));
            float x = defaultPadding + lineInterval * i;
            points.add(new PointF(x, y));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);

        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(DEFAULT_BULE);
            canvas.drawCircle(x, y, pointRadius, circlePaint);
        }
        canvas.restore();
    }

    private void drawTemperature(Canvas canvas) {
        canvas.save();
        // textPaint is shared, so its size is raised for the labels and restored after the loop.
        textPaint.setTextSize(textSize * 1.2f);
        for (int i = 0; i < points.size(); i++) {
            String dt = (UnitChangeUtils.getFahrenheit(mContext, data.get(i).getJb())) + "°";

            float x = points.get(i).x;
            // Each label is centred 13dp above its point.
            float y = points.get(i).y - TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 13);
            Paint.FontMetrics baseLine = textPaint.getFontMetrics();
            canvas.drawText(dt,
                    x,
                    y - (baseLine.ascent + baseLine.descent) / 2,
                    textPaint);
        }
        textPaint.setTextSize(textSize);
        canvas.restore();
    }

    private void drawWeatherDash(Canvas canvas) {
        canvas.save();
        linePaint.setColor(DEFAULT_GRAY);
        linePaint.setStrokeWidth(TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 0.5f));
        // 204 of 255 gives about 80% opacity; the alpha and dash effect are reset at the end
        // because drawAxis and drawLinesAndPoints on the next frame set neither.
        linePaint.setAlpha(204);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 5),
                TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 1)}, 0);
        linePaint.setPathEffect(dashPathEffect);
        dashDatas.clear();
        // The first separator sits at the first hour and runs from 2dp below its point circle to
        // the axis.
        canvas.drawLine(defaultPadding, points.get(0).y + pointRadius + TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 2), defaultPadding, viewHeight - defaultPadding, linePaint);
        dashDatas.add((float) defaultPadding);
        int temp = 0;
        // Run lengths are summed to find where each run ends. Example: runs (3, A), (2, B) over
        // five hours give temp 3 then 5, clamped to index 4, so dashDatas becomes padding, 3 and 4
        // intervals in.
        for (int i = 0; i < weatherDatas.size(); i++) {
            temp += weatherDatas.get(i).first;
            if (temp > points.size() - 1) {
                temp = points.size() - 1;
            }
            float cx = defaultPadding + lineInterval * temp;
            float sy = points.get(temp).y + pointRadius + TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 2);
            float ey = viewHeight - defaultPadding;
            dashDatas.add(cx);
            canvas.drawLine(cx, sy, cx, ey, linePaint);
        }
        // Drop the last dash position when the final group covers a single hour
        if (weatherDatas.size() > 1 && weatherDatas.get(weatherDatas.size() - 1).first == 1 && dashDatas.size() > 1) {
            dashDatas.remove(dashDatas.get(dashDatas.size() - 1));
        }
        linePaint.setPathEffect(null);
        linePaint.setAlpha(255);
        canvas.restore();
    }

    private void drawWeatherIcon(Canvas canvas) {
        canvas.save();
        textPaint.setTextSize(textSize * 0.9f);
        int xStart = getScrollX();
        // Icons are centred half of minPointHeight above the axis, and their text sits 10dp below
        // the icon's bottom edge.
        float yPos = viewHeight - (defaultPadding + minPointHeight / 2f);
        float textYPos = viewHeight - (defaultPadding + minPointHeight / 2f) + iconWidth / 2 + TwentyFoursHoursWeatherTrendView.dp2pxF(getContext(), 10);
        for (int i = 0; i < dashDatas.size() - 1; i++) {
            float sloX = dashDatas.get(i);
            float eloX = dashDatas.get(i + 1);
            float dx;

            // Clip the segment to the visible area so the icon stays on screen while scrolling
            boolean left = false;
            if (sloX < xStart && eloX < xStart + screenWidth) {
                sloX = xStart;
                left = true;
            }
            if (eloX > xStart + screenWidth && sloX > xStart) {
                eloX = xStart + screenWidth;
            }

            // A segment wider than the icon centres it, e.g. 0 to 600 gives 300; a narrower one
            // aligns the icon's edge to the segment start, or to its end when the start was
            // clipped at the left.
            if (eloX - sloX > iconWidth) {
                dx = (eloX - sloX) / 2 + sloX;
            } else {
                if (left) {
                    dx = eloX - iconWidth / 2;
                } else {
                    dx = sloX + iconWidth / 2;
                }
            }

            // Segments entirely off screen anchor the icon to their nearer end, and a segment
            // wider than the screen centres it on screen.
            if (eloX < xStart) {
                dx = eloX - iconWidth / 2;
            } else if (sloX > xStart + screenWidth) {
                dx = sloX + iconWidth / 2;
            } else if (sloX < xStart && eloX > xStart + screenWidth) {
                dx = xStart + screenWidth / 2f;
            }

            // Segment i belongs to run i because dashDatas starts with the first hour; the key's
            // last three characters name the drawable and the rest is drawn as text.
            String w = weatherDatas.get(i).second;
            String drawWeatherName = w.substring(w.length() - 3, w.length());
            String drawWeatherText = w.substring(0, w.length() - 3);
            Bitmap bitmap = getWeatherIcon(drawWeatherName, iconWidth, iconWidth);
            canvas.drawBitmap(bitmap, dx - iconWidth / 2, yPos - iconWidth / 2, null);

            Paint.FontMetrics baseLine = textPaint.getFontMetrics();
            canvas.drawText(drawWeatherText, dx,
                    textYPos - (baseLine.ascent + baseLine.descent) / 2,
                    textPaint);
        }
        textPaint.setTextSize(textSize);
        canvas.restore();
    }

    /**
     * Decodes bounds only, then picks a sample size. Example: a 200px icon requested at 60px gives
     * round(3.33) = 3; BitmapFactory rounds that down to a power of two, so the icon decodes at
     * 100px and drawBitmap draws it at that size, not at iconWidth.
     */
    private Bitmap getWeatherIcon(String drawWeatherName, float reqWidth, float reqHeight) {
        int id = ResourcesUtils.getDrableId(mContext, drawWeatherName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int widthRatio = Math.round((float) width / reqWidth);
            int heightRatio = Math.round((float) height / reqHeight);
            options.inSampleSize = Math.max(widthRatio, heightRatio);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), id, options);
    }

    private float lastX = 0;
    /**
     * lastScrollX is only reassigned and logged; the drag works from lastX and lastY.
     */
    private float lastScrollX = 1;
    private float x = 0;
    private float lastY = 0;
    private float y = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily on the first touch and recycled in onDetachedFromWindow.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running fling lets a new touch catch the content; returning true
                // makes the view receive the following move and up events.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                x = event.getX();
                lastX = x;

                y = event.getY();
                lastY = y;

                lastScrollX = scroller.getStartX();
                AppLogger.e("compute", lastScrollX + "," + computeHorizontalScrollRange() + "," + getWidth());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scrolled to the end: let the parent handle the gesture
                if ((getScrollX() + ScreenUtils.getScreenWidth(mContext)) == computeHorizontalScrollRange()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                x = event.getX();
                y = event.getY();
                // A finger moving left gives a positive dx, which scrolls the content left to
                // reveal later hours.
                int dx = (int) (lastX - x);
                int dy = (int) (lastY - y);
                // A horizontal move past the touch slop keeps the parent from intercepting; a
                // mostly vertical one hands the gesture back to the parent.
                if ((Math.abs(dy) < Math.abs(dx)) && (Math.abs(dx) > viewConfiguration.getScaledTouchSlop())) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if ((Math.abs(dy) >= Math.abs(dx)) && (Math.abs(dy) > viewConfiguration.getScaledTouchSlop())) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                // The scroll offset stays within 0 to viewWidth - screenWidth; e.g. 1440px of
                // content on a 1080px screen allows at most 360.
                if ((getScrollX() + dx) < 0) {
                    scrollTo(0, 0);
                    return true;
                } else if ((getScrollX() + dx) > viewWidth - screenWidth) {
                    scrollTo(viewWidth - screenWidth, 0);
                    return true;
                }
                scrollBy(dx, 0);
                lastX = x;
                lastY = y;
                lastScrollX = scroller.getStartX();
                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                // Velocity is measured in pixels per second; the fling uses the negated velocity
                // because the offset moves opposite to the finger, within the same bounds as
                // dragging.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) > viewConfiguration.getScaledMinimumFlingVelocity()) {
                    scroller.fling(getScrollX(), 0, -xVelocity, 0, 0, viewWidth - screenWidth, 0, 0);
                    // invalidate starts the redraw during which computeScroll advances the fling.
                    invalidate();
                }
                lastScrollX = scroller.getStartX();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        lastScrollX = scroller.getStartX();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The int variants truncate; e.g. at density 3, 2.5dp gives 7 here but 7.5 from dp2pxF.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    public static float dp2pxF(Context context, float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static float sp2pxF(Context context, float spVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }
}
