/*
 * Turns weather readings held as strings into display text in the unit chosen in Constants, for
 * temperature, wind and pressure. Each converter compares the matching Constants field with a unit
 * name looked up through ResourcesUtils and picks a branch, so that field must hold one of those
 * resource strings to get a converted value. Wind levels go through meterPercentSecond first, and
 * the km/h, mph, m/s and knot outputs are all computed from that speed. A unit that matches no
 * branch gives "未知" for wind and pressure.
 */
package com.ixtara.weather.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixtara.weather.R;
import com.ixtara.weather.constant.Constants;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class UnitChangeUtils {

    /*
     * 摄氏度改为华氏度（°F）
     */
    public static String getFahrenheit(Context context, String temperature) {
        // When the chosen unit is Celsius, the input string is returned untouched, with no unit
        // suffix added.
        if (Constants.CURRENT_TEMPERATURE.equals(ResourcesUtils.findNameById(context, R.string.centigrade_degree))) {
            return temperature;
        } else {
            // The input must parse as an int, or Integer.valueOf throws NumberFormatException. The
            // product is truncated toward zero before 32 is added: "25" gives 45.0 and so "77",
            // "1" gives 1.8 and so "33", and "-5" gives -9 and so "23".
            return String.valueOf((int) (1.8 * Integer.valueOf(temperature)) + 32);
        }

    }

    /**
     * 风力改为级，Km/h，m/s，mph，knots
     *
     * @param power 传入的风力值
     * @return 相应的转换值
     */
    public static String getWindPower(Context context, String power) {
        if (TextUtils.isEmpty(power)) {
            return "未知";
        } else if (power.contains("-")) {
            //区间值不做零值判断
        } else if (Integer.valueOf(power) == 0) {
            return "微风";
        }

        // The Beaufort branch echoes the level as given, ranges included, followed by the level
        // suffix.
        if (Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(context, R.string.beaufort_scale))) {
            return power + "级";
        } else if (Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(context, R.string.km_per_hour))) {
            // Metres per second times 3600 / 1000 gives km/h, rounded half up to one decimal. For
            // example, level "3" is 4.4 m/s, which gives 15.84 and shows as "15.8km/h".
            float kmHour = meterPercentSecond(power) * 3600 / 1000;
            return (new BigDecimal(kmHour).setScale(1, BigDecimal.ROUND_HALF_UP)).floatValue() + "km/h";
        } else if (Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(context, R.string.miles_per_hour))) {
            // There are 1609.344 metres in a mile, so level "3" gives 15840 / 1609.344 ≈ 9.84,
            // shown as "9.8mph".
            double miles = meterPercentSecond(power) * 3600 / 1609.344;
            return (new BigDecimal(miles).setScale(1, BigDecimal.ROUND_HALF_UP)).floatValue() + "mph";
        } else if (Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(context, R.string.metre_per_second))) {
            // There is no rounding here, so the float table value is printed as is, for example
            // "4.4m/s".
            return meterPercentSecond(power) + "m/s";
        } else if (Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(context, R.string.knot))) {
            // There are 1852 metres in a nautical mile, so level "3" gives 15840 / 1852 ≈ 8.55,
            // shown as "8.6kt".
            float knot = meterPercentSecond(power) * 3600 / 1852;
            return (new BigDecimal(knot).setScale(1, BigDecimal.ROUND_HALF_UP)).floatValue() + "kt";
        } else {
            return "未知";
        }
    }

    /**
     * 风力级别转换为米每秒
     *
     * @param degree 级别
     * @return 相应的速度
     */
    public static float meterPercentSecond(String degree) {
        float metre = 0;
        // A null degree makes this String switch throw NullPointerException. Only the exact
        // strings listed match; anything else, such as "13", "-1" or " 3", leaves metre at 0, so
        // every unit then shows 0.0.
        switch (degree) {
            case "0":
                metre = 0.1f;
                break;
            case "0-1":
                metre = 0.5f;
                break;
            case "1":
                metre = 0.9f;
                break;
            case "1-2":
                metre = 1.7f;
                break;
            case "2":
                metre = 2.5f;
                break;
            case "2-3":
                metre = 3.5f;
                break;
            case "3":
                metre = 4.4f;
                break;
            case "3-4":
                metre = 5.6f;
                break;
            case "4":
                metre = 6.7f;
                break;
            case "4-5":
                metre = 8.1f;
                break;
            case "5":
                metre = 9.4f;
                break;
            case "5-6":
                metre = 10.9f;
                break;
            case "6":
                metre = 12.3f;
                break;
            case "6-7":
                metre = 13.9f;
                break;
            case "7":
                metre = 15.5f;
                break;
            case "7-8":
                metre = 17.3f;
                break;
            case "8":
                metre = 19.0f;
                break;
            case "8-9":
                metre = 20.8f;
                break;
            case "9":
                metre = 22.6f;
                break;
            case "9-10":
                metre = 24.6f;
                break;
            case "10":
                metre = 26.5f;
                break;
            case "10-11":
                metre = 28.6f;
                break;
            case "11":
                metre = 30.6f;
                break;
            case "11-12":
                metre = 32.7f;
                break;
            case "12":
                metre = 34.8f;
                break;
        }
        return metre;
    }

    /**
     * 压力单位百帕、毫米汞柱、英寸汞柱、毫巴
     *
     * @param pressure 压力值
     * @return 转换后的值
     */
    public static String getPressureValue(Context context, String pressure) {
        // The dots are removed before the digit check so that decimals like "1013.2" pass. A sign
        // makes StringUtils.isNumeric fail, so negative values return "未知".
        if (TextUtils.isEmpty(pressure) || !StringUtils.isNumeric(pressure.replace(".", ""))) {
            return "未知";
        } else {
            float originValue = Float.parseFloat(pressure);
            if (Constants.CURRENT_PRESSURE.equals(ResourcesUtils.findNameById(context, R.string.hundred_pascal))) {         //百帕
                // Hectopascals are the input unit, so the original string is returned with only a
                // suffix added.
                return pressure + "hPa";
            } else if (Constants.CURRENT_PRESSURE.equals(ResourcesUtils.findNameById(context, R.string.mm_hg))) {          //毫米汞柱
                // 1 hPa is about 0.75006 mmHg, rounded to a whole number: 1013 gives 759.8, shown
                // as "760mm.Hg".
                return Math.round(originValue * 0.7500617f) + "mm.Hg";
            } else if (Constants.CURRENT_PRESSURE.equals(ResourcesUtils.findNameById(context, R.string.inch_hg))) {        //英寸汞柱
                // Math.round keeps no decimals, so 1013 hPa gives 29.91 and shows as "30in.Hg".
                return Math.round(originValue * 0.02953f) + "in.Hg";
            } else if (Constants.CURRENT_PRESSURE.equals(ResourcesUtils.findNameById(context, R.string.millibar))) {       //毫巴
                // A millibar equals a hectopascal, so only rounding applies: "1013.4" gives
                // "1013mbar".
                return Math.round(originValue) + "mbar";
            } else {
                return "未知";
            }
        }
    }
}
