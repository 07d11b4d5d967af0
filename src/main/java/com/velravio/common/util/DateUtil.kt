/*
 * Date helpers over the device clock: expiry checks, elapsed minutes and the current time in fixed
 * patterns.
 */
package com.velravio.common.util

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    private const val COUPON_PERIOD = "yyyy.MM.dd"
    private const val NOTICE_PERIOD = "yyyyMMddHH"

    // True if now is past parseDate plus the given number of days, or if parseDate can't be parsed.
    fun comparePrevDate(parseDate: String, amount: Int): Boolean {
        val sdf: DateFormat = SimpleDateFormat(COUPON_PERIOD, Locale.KOREA)
        val calendar = Calendar.getInstance()
        return try {
            val date = sdf.parse(parseDate) as Date
            calendar.time = date
            // With amount 7, the result turns true only once now is later than midnight of the
            // parsed day plus seven days; a negative amount moves the limit earlier.
            calendar.add(Calendar.DATE, amount)
            val currentDate = Calendar.getInstance().time
            val endDate = calendar.time
            currentDate.after(endDate)
        } catch (e: ParseException) {
            true
        }
    }

    fun dateToNow(pattern: String): String {
        val now = Calendar.getInstance().time
        val format1 = SimpleDateFormat(pattern, Locale.KOREA)
        return format1.format(now)
    }

    fun diffTimeMin(before: Long): Long {
        val now = System.currentTimeMillis()
        val nowDate = Date(now)
        val lastDate = Date(before)
        // Whole minutes since before, truncated; 150000 ms ago gives 2, and a future timestamp
        // gives a negative count.
        return (nowDate.time - lastDate.time) / (60 * 1000)
    }

    @SuppressLint("SimpleDateFormat")
    fun getCurrentDateFormat(): String {
        val date = Calendar.getInstance()
        date.time = Date(System.currentTimeMillis())
        // Uses the device default locale, unlike the Korea-locale methods above.
        return SimpleDateFormat(COUPON_PERIOD).format(date.time)
    }

    @SuppressLint("SimpleDateFormat")
    fun getNoticeToday(): String {
        val date = Calendar.getInstance()
        date.time = Date(System.currentTimeMillis())
        // Ten digits: four for the year, then month, day and 24-hour hour, each zero-padded.
        return SimpleDateFormat(NOTICE_PERIOD).format(date.time)
    }
}
