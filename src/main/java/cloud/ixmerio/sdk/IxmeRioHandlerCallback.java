/*
 * Reports the outcome of a coupon download or custom action. The newer overloads take typed status
 * enums, with a nullable key and alert type. The deprecated overloads take plain strings, all
 * non-null.
 */
package cloud.ixmerio.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public interface IxmeRioHandlerCallback {

    @Deprecated
    void couponResult(final @NonNull Boolean isSuccess, final @NonNull String couponKey, final @NonNull String oporationCode, final @NonNull String errorCode);

    /**
     * Takes no arguments, so it carries no success or status information.
     */
    @Deprecated
    void complete();

    void couponResult(final @NonNull Boolean isSuccess, final @Nullable String couponKey, final @NonNull IxmeRio.CouponPopupStatus resultCode, final @Nullable IxmeRio.CouponPopupResultAlertType alertCode);

    void customActionResult(final @NonNull Boolean isSuccess, final @Nullable String couponKey, final @NonNull IxmeRio.CouponPopupStatus resultCode, final @Nullable IxmeRio.CouponPopupResultAlertType alertCode);

    @Deprecated
    void customActionResult(final @NonNull Boolean isSuccess, final @NonNull String couponKey, final @NonNull String oporationCode, final @NonNull String errorCode);


}
