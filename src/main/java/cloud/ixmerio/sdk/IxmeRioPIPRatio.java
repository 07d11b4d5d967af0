/*
 * Lists five aspect ratios, each carrying a fixed integer code from 0 to 4, read through getValue.
 */
package cloud.ixmerio.sdk;

import androidx.annotation.Keep;

@Keep
public enum IxmeRioPIPRatio {
    RATIO_1X1(0),
    RATIO_1X2(1),
    RATIO_2X3(2),
    RATIO_3X4(3),
    RATIO_9X16(4);

    private final int value;

    IxmeRioPIPRatio(int ratio) {
        this.value = ratio;
    }

    public int getValue() {
        return value;
    }
}
