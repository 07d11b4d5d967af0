/*
 * Static helpers for formatting dates under Korean locale rules, reading the current time,
 * checking whether a package is installed and reducing a string to its digits. Each method stands
 * alone and keeps no state.
 */
package com.velravio.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * 날짜관련, 앱설치 확인 등의 유틸리티
 */
public class Util {

    /*
    *   switch date format
    * */
    public static String dateToFormat(Date date, String format){
        // A null date gives an empty string instead of throwing.
        if(date == null)
            return "";
        // Locale.KOREA fixes the month and day names for patterns that include them, whatever the
        // device locale is.
        SimpleDateFormat temp = new SimpleDateFormat(format, Locale.KOREA);
        return temp.format(date);
    }

    /*
   *   get current time
   *   or get current date
   * */
    public static String dateToNow(String format){
        Calendar c = Calendar.getInstance();
        Date now = c.getTime();
        SimpleDateFormat _date = new SimpleDateFormat(format, Locale.KOREA);
        return _date.format(now);
    }

    /*
    *   date to now
    *   convert timeInMillis
    * */
    public static long dateToNow(){
        // Returns milliseconds since the epoch for the current moment.
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();

        return now;
    }

    /*
    *   앱 설치 여부 확인
    * */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false. The uri argument is used as a package name.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static String stripNonDigits(final String input){
        final StringBuilder sb = new StringBuilder(input.length());
        for(int i = 0; i < input.length(); i++){
            final char c = input.charAt(i);
            // Keeps only characters with codes 48 to 57, the ASCII digits; for example, "010-12
            // 34" gives "0101234". A null input throws at input.length().
            if(c > 47 && c < 58){
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
