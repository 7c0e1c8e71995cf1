/*
 * Draws a scrollable 24-hour chart: hour labels under an axis, a polyline of hourly temperatures
 * with dots and values, dashed separators between runs of the same weather, and an icon with text
 * for each run. setData stores the hourly and forecast lists, and notifyDataSetChanged rebuilds
 * the weather runs through initWeatherMap and setGroupWeather, then requests layout. onMeasure
 * sets the size and the pixels-per-degree scale. onDraw runs fixed steps: drawLinesAndPoints fills
 * points for drawTemperature and drawWeatherDash, and drawWeatherDash fills dashDatas for
 * drawWeatherIcon. update feeds in the scroll offset, so icons stay inside the visible span.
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
import android.view.View;

import com.ixtara.weather.R;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.UnitChangeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *24小时温度与天气走势图
 *   样式模仿miui 天气
 */
public class TwentyFoursHoursWeatherTrendView2 extends View implements ScrollWatcher{
    private final String TAG = "TwentyFoursHoursWeatherTrendView2";
    // 屏幕宽度高度
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    // View的宽度高度
    private int viewHeight;
    private int viewWidth;             // 取屏幕宽度与内容宽度的较大值
    private int minViewHeight;
    // view的背景色
    private int backgroundColor;     // 默认白色
    // label文本大小，温度点半径，天气筛选图标的大小
    private float textSize;         //label文本大小,通过sp2pxF获取
    private float pointRadius;        //点半径,固定设置值
    private float iconWidth;          //天气图标宽高

    private static int DEFAULT_GRAY = 0XFF888888;
    private static int DEFAULT_BULE = 0XFF00BFFF;

    private int minTemperature;
    private int maxTemperature;
    /**
     * Vertical pixels per degree, set by calculatePontGap from viewHeight and the temperature
     * range of the data.
     */
    private float pointGap;
    private int minPointHeight;         // 点的最小间隔,控制图表高度，minViewHeight = 3 * minPointHeight
    private int lineInterval;           // 点的间隔，线的间隔
    private int defaultPadding;         // view的默认左右边距

    // 数据源
    private List<MainWeatherBean.HourfcBean> data = new ArrayList<>();
    private List<MainWeatherBean.ForecastBean> forecastList = null;
    private List<Pair<Integer,String>> weatherDatas = new ArrayList<>();  // 天气数据
    private List<Float> dashDatas = new ArrayList<>();  // 用于存放天气分割竖线
    private List<PointF> points = new ArrayList<>();

    //画笔
    private Paint linePaint;
    private Paint textPaint;
    private Paint circlePaint;

    public TwentyFoursHoursWeatherTrendView2(Context context) {
        this(context, null);
    }

    public TwentyFoursHoursWeatherTrendView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwentyFoursHoursWeatherTrendView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read by index: 0 is the background color (default white), 1 the
        // horizontal gap between hours and 2 the bottom band height (both default 60dp). They are
        // read before initSize because every derived size comes from them.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MiuiWeatherView);
        minPointHeight = (int) array.getDimension(2, dp2pxF(context,60));
        lineInterval = (int) array.getDimension(1, dp2pxF(context,60));
        backgroundColor = array.getColor(0, 0XFFFFFFFF);
        array.recycle();
        setBackgroundColor(backgroundColor);
        //初始化一些尺寸参数
        initSize(context);
        initPaint(context);
    }

    /**
     * Derives sizes from the two attributes. With minPointHeight 60dp, minViewHeight is 180dp and
     * defaultPadding 30dp; with lineInterval 60dp the icon is 20dp. It runs in the constructor and
     * again in onSizeChanged.
     */
    private void initSize(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        //最小高度的3倍
        minViewHeight = 3 * minPointHeight;
        //一些控制大小的参数
        pointRadius = dp2pxF(context,2.5f);
        textSize = sp2pxF(context,10f);
        defaultPadding = (int) (0.5 * minPointHeight);
        iconWidth = lineInterval * (1f/3);
    }

    /**
     * Scans every hour's temperature (Integer.valueOf throws NumberFormatException on non-integer
     * text) for min and max, then spreads that range over the plot span. With empty data the
     * previous min and max are kept.
     */
    private void calculatePontGap() {
        // 最值之差，配合viewHeight,minPointHeight和边距defaultPadding,确定点的间距
        int tem,temMax=-Integer.MAX_VALUE,temMin=Integer.MAX_VALUE;
        for(MainWeatherBean.HourfcBean bean : data){
            tem = Integer.valueOf(bean.getJb());
            if(tem > temMax){
                temMax = tem;
                maxTemperature = temMax;
            }
            if(tem < temMin){
                temMin = tem;
                minTemperature = temMin;
            }
        }
        float diff = (maxTemperature - minTemperature)*1f;
        if (diff == 0){
            diff = 1; // 分母不能为0
        }
        // Span is the height minus the bottom icon band and both paddings. Example: height 180dp,
        // band 60dp, padding 30dp leaves 60dp; temperatures 20 to 26 give 10dp per degree. Equal
        // temperatures use diff 1, so every point sits on the lowest line.
        pointGap = (viewHeight - minPointHeight - 2 * defaultPadding)/diff;
    }

    private void initPaint(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(dp2px(context,1));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(dp2pxF(context,1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // viewHeight was already set by onMeasure, so the gap is recomputed against it.
        super.onSizeChanged(w, h, oldw, oldh);
        initSize(getContext());
        calculatePontGap();
    }

    public void setData(List<MainWeatherBean.HourfcBean> datas,List<MainWeatherBean.ForecastBean> forecasts){
        // If either list is null, the call returns and the previous data stays in place. The lists
        // are kept by reference, not copied.
        if (datas == null || forecasts == null) {
            return;
        }
        this.data = datas;
        this.forecastList = forecasts;
        //清空之前的数据
        notifyDataSetChanged();
    }

    /**
     * Clears all derived lists before regrouping. requestLayout is needed because the measured
     * width depends on the hour count.
     */
    public void notifyDataSetChanged() {
        if (data == null || forecastList == null){
            return;
        }
        weatherDatas.clear();
        points.clear();
        dashDatas.clear();

        // 处理weatherDatas 加工为含数量和名称数据
        initWeatherMap();

        AppLogger.e(TAG, weatherDatas.size() + "");
        //重新布局和绘制
        requestLayout();
        invalidate();
    }

    //用于保存上一个天气
    String lastWeather ="";
    /**
     * Run state shared between initWeatherMap and setGroupWeather across one pass; lastWeather
     * holds the text of the open run and count its length.
     */
    int count = 0;
    /**
     * Uses forecast entries 1 and 2 as the two days the hours can fall on, so forecastList needs
     * at least three entries, each with sunrise and sunset as two HH:mm parts split on "|". An
     * hour whose date matches neither day is not grouped at all.
     */
    private void initWeatherMap() {
        weatherDatas.clear();
        lastWeather ="";
        count = 0;
        String beforMonth= forecastList.get(1).getForecasttime();
        String beforSS = forecastList.get(1).getSunrise_sunset();      //日出日落
        String beforSu = beforSS.split("\\|")[0];
        String beforSe = beforSS.split("\\|")[1];
        String afterMonth= forecastList.get(2).getForecasttime();
        String afterSS = forecastList.get(2).getSunrise_sunset();
        String afterSu = afterSS.split("\\|")[0];
        String afterSe = afterSS.split("\\|")[1];

        for (int i=0;i<data.size();i++) {
            //如果天气背景相同，那么统计数目，否则添加之前的数据
            String nowWeather = data.get(i).getJa_desc();
            // Keeps only the text before the first "(", so descriptions differing only in
            // bracketed detail join one run.
            nowWeather = nowWeather.split("\\(")[0];

            String time = data.get(i).getJf();
            String type = data.get(i).getJa();

            try {
                // Hour keys are read as yyyyMMdd in characters 0 to 8 and HHmm in 8 to 12. A
                // result of 1 against sunrise gives prefix n. Otherwise a result of 1 against
                // sunset gives d, and 0 or less against sunset gives n.
                if (DateUtils.isSameDate(dateFormat.parse(beforMonth),dateKeyFormat.parse(time.substring(0,8)))){
                    if (DateUtils.isSameHour(timeFormat.parse(beforSu),hourKeyFormat.parse(time.substring(8,12))) == 1){
                        // 日出前 夜晚
                        setGroupWeather(i,"n"+type,nowWeather,data);
                    }else if (DateUtils.isSameHour(timeFormat.parse(beforSu),hourKeyFormat.parse(time.substring(8,12))) <= 0 &&
                            DateUtils.isSameHour(timeFormat.parse(beforSe),hourKeyFormat.parse(time.substring(8,12))) == 1){
                        // 日出与日落之间 白天
                        setGroupWeather(i,"d"+type,nowWeather,data);
                    }else if (DateUtils.isSameHour(timeFormat.parse(beforSe),hourKeyFormat.parse(time.substring(8,12))) <= 0){
                        // 日落后 夜晚
                        setGroupWeather(i,"n"+type,nowWeather,data);
                    }
                }else if (DateUtils.isSameDate(dateFormat.parse(afterMonth),dateKeyFormat.parse(time.substring(0,8)))){
                    if (DateUtils.isSameHour(timeFormat.parse(afterSu),hourKeyFormat.parse(time.substring(8,12))) == 1){
                        // 日出前 夜晚
                        setGroupWeather(i,"n"+type,nowWeather,data);
                    }else if (DateUtils.isSameHour(timeFormat.parse(afterSu),hourKeyFormat.parse(time.substring(8,12))) <= 0 &&
                            DateUtils.isSameHour(timeFormat.parse(afterSe),hourKeyFormat.parse(time.substring(8,12))) == 1){
                        // 日出与日落之间 白天
                        setGroupWeather(i,"d"+type,nowWeather,data);
                    }else if (DateUtils.isSameHour(timeFormat.parse(afterSe),hourKeyFormat.parse(time.substring(8,12))) <= 0){
                        // 日落后 夜晚
                        setGroupWeather(i,"n"+type,nowWeather,data);
                    }
                }
            } catch (ParseException e) {
                // A parse failure skips only this hour; the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }

    /**
     * These formatters are instance field initializers, so they exist before the constructor body
     * calls notifyDataSetChanged paths.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat hourKeyFormat = new SimpleDateFormat("HHmm");

    // 将连续相同的天气合并为 (数量, 天气名称+类型) 分组
    private void setGroupWeather(int idx, String type,String weather, List<MainWeatherBean.HourfcBean> data) {
        if (count == 0){
            lastWeather = weather + type ;
        }
        // Consecutive hours with the same text plus day/night type form one run. The first grouped
        // hour seeds lastWeather so it counts instead of flushing an empty run. A change flushes
        // the previous run and restarts the count at 1, and the last index flushes whatever is
        // open. Example: A, A, B gives (2, A), (1, B).
        if(lastWeather.equals(weather + type)){
            count++;
        }else {
            Pair<Integer, String> now = new Pair<> (count, lastWeather);
            weatherDatas.add(now);
            count = 1;
        }
        lastWeather = weather + type ;
        if (idx == (data.size()-1)){
            Pair<Integer, String> now = new Pair<> (count, lastWeather);
            weatherDatas.add(now);
        }
    }

    /**
     * Height takes max(size, minViewHeight) for an exact spec and minViewHeight otherwise. Width
     * ignores the spec: 24 hours at 60dp with 30dp padding gives 23*60+60 = 1440dp, wider than the
     * screen, so a parent has to scroll it. With one hour or none the width is the screen width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = Math.max(heightSize, minViewHeight);
        } else {
            viewHeight = minViewHeight;
        }
        int contentLen = 0;
        if(data.size() > 1){
            contentLen = (lineInterval * (data.size() - 1) + 2 * defaultPadding);
        }
        viewWidth =  Math.max(screenWidth,contentLen);
        setMeasuredDimension(viewWidth, viewHeight);
        //计算点的间隔
        calculatePontGap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty data draws nothing; later steps read points.get(0) and would fail on an empty
        // list.
        if (data.isEmpty()) {
            return;
        }
        // The order matters. points is filled in drawLinesAndPoints before drawTemperature and
        // drawWeatherDash read it. dashDatas is filled in drawWeatherDash before drawWeatherIcon
        // reads it.
        drawAxis(canvas);               // 绘制坐标轴和时间标注
        drawLinesAndPoints(canvas);     // 绘制点和折线
        drawTemperature(canvas);        // 绘制点处的温度
        drawWeatherDash(canvas);        // 绘制天气分割虚线
        drawWeatherIcon(canvas);        // 绘制天气图标
    }

    private void drawAxis(Canvas canvas) {
        //画X轴，和小时标注
        canvas.save();
        linePaint.setColor(DEFAULT_GRAY);
        linePaint.setStrokeWidth(dp2px(getContext(),1));
        canvas.drawLine(defaultPadding,
                viewHeight - defaultPadding,
                viewWidth - defaultPadding,
                viewHeight - defaultPadding,
                linePaint);
        //画时间标注
        float y = viewHeight - defaultPadding + dp2pxF(getContext(),15f);
        for (int i = 0; i < data.size(); i++) {
            String str = data.get(i).getJf();
            // Takes the last four characters of the hour key and inserts a colon, so a key ending
            // in 1400 is labelled 14:00.
            String str1 = str.substring(str.length() - 4);
            StringBuffer sb = new StringBuffer(str1);
            sb.insert(2,":");
            str1 = sb.toString();
            // Same x formula as the points, so each label sits directly under its dot.
            float x = defaultPadding + lineInterval * i;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centers the text vertically on y rather than
            // setting its baseline there.
            float textBaseY = y - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(str1, 0, str1.length(), x, textBaseY, textPaint);
        }

        canvas.restore();
    }

    private void drawLinesAndPoints(Canvas canvas) {
        //画线，画点
        canvas.save();
        linePaint.setColor(DEFAULT_BULE);
        linePaint.setStrokeWidth(dp2pxF(getContext(),1));
        linePaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();

        points.clear();
        float x,y;
        int tem;
        int distanceToBottom = minPointHeight + defaultPadding;
        for (int i = 0; i < data.size(); i++) {
            tem = Integer.valueOf(data.get(i).getJb());                                // 当前温度
            tem = tem - minTemperature;
            // Example: minimum 20, this hour 23, pointGap 10dp, band 60dp, padding 30dp, height
            // 180dp gives y = 180 - (90 + 30) = 60dp. The maximum, 26, lands at 30dp, the top
            // padding. The int cast drops the fraction.
            y = (int) (viewHeight - (distanceToBottom + tem * pointGap));
            x = defaultPadding + lineInterval * i;
            points.add(new PointF(x,y));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path,linePaint);
        //画点
        for (int i = 0; i < points.size(); i++) {
            x = points.get(i).x;
            y = points.get(i).y;
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(DEFAULT_BULE);
            canvas.drawCircle(x,y,pointRadius,circlePaint);
        }
        canvas.restore();
    }

    private void drawTemperature(Canvas canvas) {
        canvas.save();
        // textPaint is shared with the axis and icon labels, so the enlarged size is set back to
        // textSize at the end.
        textPaint.setTextSize(textSize * 1.2f);
        //画温度
        float x,y;
        for (int i = 0; i < points.size(); i++) {
            // The text from UnitChangeUtils plus a degree sign is drawn centered 13dp above each
            // dot.
            String str = UnitChangeUtils.getFahrenheit(mContext,data.get(i).getJb()) + "°";
            x = points.get(i).x;
            y = points.get(i).y - dp2pxF(getContext(), 13f);;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textBaseY = y - (fontMetrics.ascent + fontMetrics.descent) / 2;

            canvas.drawText(str, x, textBaseY, textPaint);
        }
        textPaint.setTextSize(textSize);
        canvas.restore();
    }

    private void drawWeatherDash(Canvas canvas) {
        //画天气分割线
        canvas.save();
        linePaint.setColor(DEFAULT_GRAY);
        linePaint.setStrokeWidth(dp2pxF(getContext(),0.5f));
        linePaint.setAlpha(204); //透明度
        DashPathEffect dash = new DashPathEffect(new float[] {dp2pxF(getContext(),5f), dp2pxF(getContext(),1f)}, 0); //第一个参数 ：第一个值是显示像素，第二个值是间隔像素
        linePaint.setPathEffect(dash);

        dashDatas.clear();
        float x;
        float y = viewHeight - defaultPadding;  // bottom
        int interval;
        int gap = 0;
        // 绘制第一条竖线
        canvas.drawLine(defaultPadding,
                points.get(0).y + pointRadius + dp2pxF(getContext(),2f),
                defaultPadding,
                y,linePaint);
        // Dashed lines start 2dp below the dot's edge so they do not cross the point; dashDatas
        // collects each line's x for the icon spans.
        dashDatas.add((float) defaultPadding);  // dashDatas记录虚线的x
        // 天气的个数：weatherDatas.size() = 分割线条数
        for (int i = 0; i < weatherDatas.size(); i++) {
            // The running total of run lengths gives the point index where each run ends. The
            // clamp is needed because the totals reach the hour count, one past the last index.
            // Example: runs of 3 and 2 over 5 points put lines at indexes 0, 3 and 4.
            interval = weatherDatas.get(i).first;
            gap += interval;
            if(gap > points.size()-1){
                gap = points.size()-1;
            }
            x = defaultPadding + lineInterval * gap;
            canvas.drawLine(x,
                    points.get(gap).y + pointRadius + dp2pxF(getContext(),2f),
                    x,
                    y,linePaint);
            dashDatas.add(x);
        }
        // 最后一组只有一个点时，去掉末尾的分割线
        if(weatherDatas.size() > 1 && weatherDatas.get(weatherDatas.size() - 1).first == 1){
            if(dashDatas.size() > 1){
                dashDatas.remove(dashDatas.get(dashDatas.size()-1));
            }
        }
        // linePaint is reused by drawAxis and drawLinesAndPoints, so the dash effect and alpha
        // must be reset or they would leak into the next frame.
        linePaint.setPathEffect(null);
        linePaint.setAlpha(255);
        canvas.restore();
    }

    // 绘制在每个区间中点上方的图标
    private int mScrollX = 0;
    /**
     * For each span between adjacent separators, the span is clamped to the visible window and the
     * icon centered in it. If the clamped span is narrower than the icon, the icon is pinned to
     * the visible edge. Example: span 0 to 600px, offset 200, screen 1080: rang1 becomes 200 and x
     * = 400, so the icon follows the scroll.
     */
    private void drawWeatherIcon(Canvas canvas) {
        canvas.save();
        textPaint.setTextSize(textSize * 0.9f);
        int tx = mScrollX;      // view的偏移量
        AppLogger.e(TAG,"drawBitmaps 滑动距离: " + tx);
        float x,y;
        // Icons are centered vertically in the bottom band of height minPointHeight just above the
        // axis.
        y = viewHeight - (defaultPadding + minPointHeight/2f);
        float txtHeight = y + iconWidth/2f + dp2pxF(getContext(),10f);// 文本位于图标下方，再下移10dp
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        for (int i = 0; i < dashDatas.size()-1; i++) {
            // 获取点与点的中点
            float rang1 = dashDatas.get(i);
            float rang2 = dashDatas.get(i+1);
            boolean isBefore = false;
            if (rang1<tx && rang2<(tx+screenWidth)){
                rang1 = tx;
                isBefore = true;
            }
            if (rang2>tx+screenWidth && rang1>tx){
                rang2 = tx+screenWidth;
            }
            float gap = rang2 - rang1;
            if (gap > iconWidth){
                x = gap/2 + rang1;
            }else {
                if (isBefore){
                    x = rang2 - iconWidth/2;
                }else {
                    x = rang1 + iconWidth/2;
                }
            }
            // Spans fully outside the window keep their icon just inside their own nearer edge; a
            // span covering the whole window centers the icon on screen.
            if (rang2<tx){
                x = rang2 - iconWidth/2;
            }else if (rang1>tx+screenWidth){
                x = rang1 + iconWidth/2;
            }else if (rang1<tx && rang2>(tx+screenWidth)){
                x = tx+screenWidth/2f;
            }
            // Span i matches run i because one separator was added per run. The pair text is
            // weather text plus the n or d prefix and the type code. The last three characters
            // name the drawable, and the rest becomes the label.
            String resStr = weatherDatas.get(i).second;
            String id = resStr.substring(resStr.length() - 3,resStr.length());
            // 绘制图标
            Bitmap bitmap = getWeatherIcon(id,iconWidth,iconWidth);                    //图标宽高为lineInterval的1/3
            canvas.drawBitmap(bitmap, x - iconWidth / 2f, y - iconWidth / 2f, null);
            // 绘制图标下天气字符串
            String typeStr = resStr.substring(0,resStr.length() - 3);
            //居中
            float textBaseY =  txtHeight - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(typeStr, x, textBaseY, textPaint);
        }

        textPaint.setTextSize(textSize);
        canvas.restore();
    }
    // 根据天气状态id匹配ic 返回bm
    private Bitmap getWeatherIcon(String id,float reqWidth,float reqHeight) {
        int imageId = ResourcesUtils.getDrableId(mContext,id);
        //解析数据
        BitmapFactory.Options options = new BitmapFactory.Options();//创建一个Option
        options.inJustDecodeBounds = true;//这个值设置为过后只会读取尺寸不会去解析图片
        BitmapFactory.decodeResource(getResources(), imageId, options);//得到图片宽高
        //获取宽高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        options.inSampleSize = 1;
        //按需求尺寸计算采样比例
        if (outWidth > reqWidth||outHeight>reqHeight) {
            final int widthRatio = Math.round((float) outWidth/ reqWidth);
            final int heightRatio = Math.round(outHeight
                    / reqHeight);
            options.inSampleSize = Math.max(widthRatio,heightRatio);
        }
        options.inJustDecodeBounds = false;
        //重新加载
        return BitmapFactory.decodeResource(getResources(), imageId, options);
    }

    /**
     * Unit helpers based on the display metrics; the int versions truncate the converted value.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }
    public static float dp2pxF(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
    public static float sp2pxF(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    /**
     * ScrollWatcher callback: stores the scroll position less 100 pixels and redraws, so
     * drawWeatherIcon re-clamps the icons against the new window.
     */
    @Override
    public void update(int scrollX) {
        mScrollX = scrollX - 100;
        invalidate();
    }
}
