/*
 * Strips a phone number to digits and '+', and adds Korea's +82 calling code for the Korean
 * locale; numbers that already start with '+' and other locales stay as they are.
 */
package com.pridalio.android.paycologin.util;

import java.util.Locale;

public class PhoneNumberUtils {
    /**
     * A national number ("010...") in international form ("+8210...").
     */
    public static String withCountryCallingCode(Locale locale, String number) {
        String digits = number.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+") || !Locale.KOREA.equals(locale)) {
            return digits;
        }
        // Example: "010-1234-5678" with Locale.KOREA becomes "01012345678", loses the leading 0,
        // and gives "+821012345678".
        return "+82" + (digits.startsWith("0") ? digits.substring(1) : digits);
    }
}
