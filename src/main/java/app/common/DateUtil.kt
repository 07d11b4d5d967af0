/*
 * Date helpers in the Korean locale: one checks whether a "yyyy.MM.dd" date, moved on by a number
 * of days, has passed, and one formats the current time by a pattern.
 */
package app.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    @JvmStatic val instance: DateUtil get() = this

    /**
     * True only once now is after midnight of the parsed date plus days; with days 0 the date
     * expires as soon as its own day has begun.
     */
    fun isExpired(parseDate: String, days: Int): Boolean {
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
        val cal = Calendar.getInstance()
        try {
            val date = format.parse(parseDate) as Date
            cal.time = date
            cal.add(Calendar.DATE, days)
        } catch (ex: ParseException) {
            // A string that does not parse counts as expired.
            return true
        }
        val today = Calendar.getInstance().time
        return today.after(cal.time)
    }

    fun formatNow(pattern: String): String {
        val date = Calendar.getInstance().time
        val formatter = SimpleDateFormat(pattern, Locale.KOREA)
        return formatter.format(date)
    }
}
