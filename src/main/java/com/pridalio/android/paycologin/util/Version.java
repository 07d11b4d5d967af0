/*
 * Parses dotted numeric version strings and orders them numerically, group by group. The
 * constructor removes "-SNAPSHOT" and rejects anything that is not digit groups joined by dots, so
 * compareTo, equals and hashCode can split on dots and parse each group as an int. Missing
 * trailing groups count as zero, so "1.2" equals "1.2.0" and both give the same hash. A static
 * helper appends an environment suffix to a raw version string.
 */
package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.EnvType;

public class Version implements Comparable<Version> {
    private String version;

    /**
     * Appends "-demo" for DEMO and "-alpha" for ALPHA and returns other environment types
     * unchanged; a suffixed result fails the constructor's pattern, so passing it to new Version
     * throws.
     */
    public static String makeVersionAppendingByEnvType(String version, EnvType envType) {
        switch (envType) {
            case DEMO:
                version = version + "-demo";
                break;
            case ALPHA:
                version = version + "-alpha";
                break;
            default:
                break;
        }

        return version;
    }

    public Version(String version) {
        if (StringUtils.isBlank(version)) {
            throw new IllegalArgumentException("Version can not be null");
        }

        // "-SNAPSHOT" is removed wherever it appears, so "1.2-SNAPSHOT" becomes "1.2" and compares
        // equal to a release "1.2".
        String realVersion = version.replace("-SNAPSHOT", "");
        if (!realVersion.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }

        this.version = realVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        Version other = (Version) obj;
        return compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        String[] digits = get().split("\\.");
        int length = digits.length;
        // Trailing zero groups are dropped before hashing so that "1.2.0" and "1.2" hash alike,
        // matching equals.
        while (length > 0 && Integer.parseInt(digits[length - 1]) == 0) {
            length--;
        }

        int hash = 1;
        for (int i = 0; i < length; i++) {
            hash = 31 * hash + Integer.parseInt(digits[i]);
        }

        return hash;
    }

    public final String get() {
        return version;
    }

    @Override
    public int compareTo(Version another) {
        if (another == null) {
            return 1;
        }

        String[] versionDigits = get().split("\\.");
        String[] anotherVersionDigits = another.get().split("\\.");

        int maxLength = Math.max(versionDigits.length, anotherVersionDigits.length);

        for (int i = 0; i < maxLength; i++) {
            // A group beyond the shorter array reads as 0; for example, "1.10" against "1.9"
            // decides at the second group, where 10 > 9, so the result is 1.
            int currentDigit = i < versionDigits.length ? Integer.parseInt(versionDigits[i]) : 0;
            int anotherDigit = i < anotherVersionDigits.length ? Integer.parseInt(anotherVersionDigits[i]) : 0;

            if (currentDigit < anotherDigit) {
                return -1;
            }

            if (currentDigit > anotherDigit) {
                return 1;
            }
        }

        return 0;
    }
}
