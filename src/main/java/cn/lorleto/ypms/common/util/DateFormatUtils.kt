/*
 * Turns epoch milliseconds into date strings with fixed patterns. Each public method builds a new
 * SimpleDateFormat with Locale.ROOT, so digits and separators do not follow the device language.
 * The device's default time zone still applies. The variants that take a nullable time return an
 * empty string for null.
 */
package cn.lorleto.ypms.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期格式化工具类
 *
 */
object DateFormatUtils {
    /**
     * 美国日期格式
     */
    private const val FOMAT_DATE_TO_YMD_LINE_EN = "yyyy-MM-dd"
    private const val FOMAT_DATE_TO_YMD_POINT_EN = "yyyy.MM.dd"
    private const val FOMAT_DATE_TO_YMD_SEPARATOR_HMS = "yyyy/MM/dd HH:mm:ss"
    private const val FOMAT_DATE_TO_YMD_HMS_LINE_EN = "yyyy-MM-dd HH:mm:ss"
    private const val FOMAT_DATE_TO_MD_HM_EN = "MM-dd HH:mm"
    private const val FOMAT_DATE_TO_YMD_HM_EN = "yyyy-MM-dd HH:mm"

    /**
     * 美国日期格式化
     *
     * @return 美国日期 yyyy-mm-dd
     */
    fun formatDateToYMDLineEn(time: Long): String {
        // With the default zone at UTC+8, time 0 gives 1970-01-01, and 86399999 gives 1970-01-02.
        val date = Date(time)
        return SimpleDateFormat(FOMAT_DATE_TO_YMD_LINE_EN, Locale.ROOT).format(date)
    }

    /**
     * 美国日期格式化
     *
     * @return 美国日期 yyyy.mm.dd
     */
    fun formatDateToYMDPointEn(time: Long?): String {
        if (time == null) return ""
        val date = Date(time)
        return SimpleDateFormat(FOMAT_DATE_TO_YMD_POINT_EN, Locale.ROOT).format(date)
    }

    /**
     * 美国日期格式化
     *
     * @return 日期格式：2018/01/01 18:18:18
     */
    fun formatDateToSeparatorYMDHMSEn(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat(FOMAT_DATE_TO_YMD_SEPARATOR_HMS, Locale.ROOT).format(date)
    }

    /**
     * 美国日期格式化
     *
     * @return 美国时间 yyyy-mm-dd 时分秒
     */
    fun formatDateToYMDHMSLineEn(time: Long): String {
        val date = Date(time)
        // With the default zone at UTC+8, time 0 gives 1970-01-01 08:00:00. HH uses the 24-hour
        // clock.
        return SimpleDateFormat(FOMAT_DATE_TO_YMD_HMS_LINE_EN, Locale.ROOT).format(date)
    }

    /**
     * 美国日期格式化
     *
     * @return 美国日期 mm-dd HH:mm
     */
    fun formatDateToMDHMLineEn(time: Long): String {
        val date = Date(time)
        // The year is dropped, so times exactly a year apart print the same.
        return SimpleDateFormat(FOMAT_DATE_TO_MD_HM_EN, Locale.ROOT).format(date)
    }

    /**
     * 美国日期格式化
     *
     * @return 美国日期 yyyy-MM-dd HH:mm
     */
    fun formatDateToYMDHMLineEn(time: Long?): String {
        if (time == null) return ""
        val date = Date(time)
        return SimpleDateFormat(FOMAT_DATE_TO_YMD_HM_EN, Locale.ROOT).format(date)
    }

    private fun dateFormat(date: Date?, format: String): String {
        // Unlike the public methods, this uses the default locale.
        return SimpleDateFormat(format).format(date)
    }
}
