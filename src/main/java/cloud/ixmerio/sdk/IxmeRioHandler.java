/*
 * Declares the callbacks an implementer receives for sharing, navigation, user name, coupon
 * download, custom actions, player status, campaign status, errors, campaign info, commands and
 * preview. Coupon and custom-action requests carry an IxmeRioHandlerCallback through which the
 * outcome is reported. Several events appear twice, as a deprecated form next to a newer one that
 * adds a Context or a typed status. @Keep stops code shrinking from removing or renaming the
 * interface.
 */
package cloud.ixmerio.sdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.json.JSONObject;

@Keep
public interface IxmeRioHandler {
    void handleShare(Context context, String shareUrl);

    /**
     * The deprecated form lacks a Context; the replacement overload is declared last.
     */
    @Deprecated
    void handleNavigation(final @NonNull String landingUrl);

    void onSetUserName(final JSONObject param);


    /**
     * The callback reports the outcome, for example through its couponResult overload that takes
     * typed status values.
     */
    void handleDownloadCoupon(final @NonNull Context context, final @NonNull String couponKey, final @NonNull IxmeRioHandlerCallback callback);

    @Deprecated
    void handleDownloadCoupon(final @NonNull String couponKey, final @NonNull IxmeRioHandlerCallback callback);

    /**
     * Pairs with customActionResult on the callback it receives.
     */
    void handleCustomAction(final @NonNull Context context, final @NonNull String stringType, final @NonNull String string1, final @NonNull String data, final @NonNull IxmeRioHandlerCallback callback);

    //SYSTEM
    void onChangedPlayerStatus(final @NonNull Boolean shown, final @NonNull IxmeRio.PlayerLifecycle status);

    /**
     * Older form takes status as a String rather than IxmeRio.PlayerLifecycle.
     */
    @Deprecated
    void onChangedPlayerStatus(final @NonNull Boolean playing, final @NonNull String status);

    /**
     * Superseded by onChangeCampaignStatus, which has the same parameters.
     */
    @Deprecated
    void changeCampaignStatus(final @NonNull Context context, final @NonNull String campaignStatus);

    void onChangeCampaignStatus(final @NonNull Context context, final @NonNull String campaignStatus);

    /**
     * The deprecated error and campaignInfo forms each have an on-prefixed replacement with
     * identical parameters.
     */
    @Deprecated
    void error(final @NonNull Context context, final @NonNull String code, final @NonNull String message);

    void onError(final @NonNull Context context, final @NonNull String code, final @NonNull String message);

    @Deprecated
    void campaignInfo(final @NonNull JSONObject campaignJson);

    void onCampaignInfo(final @NonNull JSONObject campaignJson);

    void onReceivedCommand(final @NonNull Context context, final @NonNull String commandType, @NonNull JSONObject commandData);

    void handlePreview(final @NonNull Context context, final @NonNull String data);

    void handleNavigation(final @NonNull Context context, final @NonNull String landingUrl);
}
