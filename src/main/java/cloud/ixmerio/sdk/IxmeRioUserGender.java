/*
 * Maps each gender to a one-letter code, m, f or n, read through getValue.
 */
package cloud.ixmerio.sdk;

import androidx.annotation.Keep;

@Keep
public enum IxmeRioUserGender {
    Male("m"),
    Female("f"),
    Neutral("n");

    private final String gender;

    IxmeRioUserGender(String gender) {
        this.gender = gender;
    }

    public String getValue() {
        return gender;
    }
}
