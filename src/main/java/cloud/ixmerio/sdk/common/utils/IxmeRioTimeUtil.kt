/*
 * Formats durations as clock strings: encodeConvertTime turns milliseconds into h:mm:ss.mmm, and
 * convertSecondsToTime turns seconds into m:ss or h:mm:ss. Both cap anything over 99 hours at a
 * fixed 99:59:59 value and share unitFormat for two-digit padding.
 */
package cloud.ixmerio.sdk.common.utils

internal class IxmeRioTimeUtil {
    companion object {
        // 밀리세컨드를 받아서 시:분:초.밀리초 형식으로 변환
        fun encodeConvertTime(millisecond: Long): String {
            val seconds = (millisecond / 1000).toInt()
            // Anything under one whole second, e.g. 999 ms, gives "00:00:00.000".
            if (millisecond / 1000 <= 0) return "00:00:00.000"
            var time: String
            when {
                (seconds / 60).let { minute ->
                    minute < 60
                } -> {
                    // Under an hour the hour is a literal 0: 125500 ms gives seconds 125, minute 2
                    // and sec 5, so "0:02:05.500".
                    val minute = seconds / 60
                    val sec = (seconds) % 60
                    time = "0:" + unitFormat(minute)
                    time += ":" + unitFormat(sec)
                }

                // This returns at once, so the millisecond suffix below is not appended.
                seconds / 60 / 60 > 99 -> {
                    time = "99:59:59.000"
                    return time
                }

                else -> {
                    val hour = seconds / 60 / 60
                    val minute = seconds / 60 % 60
                    // For 3723004 ms: hour 1, minute 2, sec 3723-3600-120 = 3, giving "1:02:03"
                    // before the suffix.
                    val sec: Int = (millisecond / 1000 - hour * 60 * 60 - minute * 60).toInt()
                    time = "$hour:"
                    time += "${unitFormat(minute)}:"
                    time += unitFormat(sec)
                }
            }

            // The remainder below one second is padded to three digits, so 4 ms becomes "004".
            val ms = String.format("%03d", millisecond % 1000)
            time += ".$ms"
            return time
        }

        // 00~09 까지 0 붙이는 구조
        private fun unitFormat(i: Int): String {
            var retStr = ""
            // Only 0..9 get a leading zero; larger values and negatives are returned unchanged.
            retStr = if (i in 0..9) {
                "0" + Integer.toString(i)
            } else {
                i.toString()
            }
            return retStr
        }

        fun convertSecondsToTime(seconds: Long): String {
            val sec = seconds.toInt()
            if (seconds <= 0) return "0:00"
            var time: String?
            when {
                (sec / 60).let { minute ->
                    minute < 60
                } -> {
                    val minute = sec / 60
                    val seconds = (sec ) % 60
                    // Under an hour the minute is unpadded: 125 seconds gives "2:05".
                    time = "${minute}:" + unitFormat(seconds)
                }

                sec / 60 / 60 > 99 -> {
                    time = "99:59:59"
                }

                else -> {
                    val hour = sec / 60 / 60
                    val minute = sec / 60 % 60
                    // Here seconds is the Long parameter, because the shadowing local exists only
                    // in the first branch; 3723 gives "1:02:03".
                    val second: Int = (seconds - hour * 60 * 60 - minute * 60).toInt()
                    time = "$hour:"
                    time += unitFormat(minute) + ":"
                    time += unitFormat(second)
                }
            }
            return time
        }
    }
}
