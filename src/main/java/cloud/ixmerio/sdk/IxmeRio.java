package cloud.ixmerio.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cloud.ixmerio.sdk.common.IxmeRioCommon;
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig;
import cloud.ixmerio.sdk.common.extension.ContextExtensionKt;
import cloud.ixmerio.sdk.extension.TimberExtensionKt;

import logviewer.LogCategory;
import logviewer.LogViewer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * IxmeRio SDK v1.4.7
 */
@Keep
public class IxmeRio {

    /**
     * 현재 SDK Version을 반환한다.
     * @return String
     */
    public static String getVersion() {
        return "1.4.7";
    }

    public static final String TAG = "IxmeRio";

    public static final String APP_VERSION = "appVersion";

    public static final String ERROR_NOT_INITIALIZED           = "IxmeRio is not initialized.";
    public static final String ERROR_HANDLER_WAS_NOT_SET       = "IxmeRio handler not set.";

    public static ActivityManager activityManager;
    public static Application application;
    @Nullable
    public static IxmeRioHandler handler;
    @Nullable
    public static ServiceConnection previewServiceConnection;
    public static Status status = Status.None;
    private static final MutableLiveData<IxmeRioPlayerStatus> playerStatusLiveData = new MutableLiveData<>(new IxmeRioPlayerStatus(false, null));
    public static Map<String, String> queryParameters = new HashMap<>();
    public static boolean isSuccessCampaignJoin = false;
    public static FragmentManager playerFragmentManager = null;
    public static DialogFragment customerDialogFragment = null;
    public static ActivityResultLauncher<Intent> overlayPermissionRequestResult = null;
    public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = null;
    public static int overlayPermissionRequestCount = 0;
    public static String endpoint = "";
    public static IxmeRioPIPRatio pipRatio = IxmeRioPIPRatio.RATIO_9X16;
    public static ActionType actionTypeOnHandleNavigation = ActionType.PIP;
    public static boolean isKeepAspectOnTabletPortrait = true;
    public static boolean isMuteStart = false;
    public static boolean isMixAudio = false;
    public static boolean isKeepPlayVideoOnHeadphoneUnplugged = false;
    public static boolean isMuteVideoOnHeadphoneUnplugged = false;
    public static boolean isAutoResumeVideoOnCallEnded = true;
    public static String progressColor = "";
    public static int animationImageDrawable = 0;
    public static boolean isEnterPipModeOnBackPressed = false;
    public static boolean isAutoClosed = true;
    public static boolean useLocalLanding = true;
    public static boolean isPlayerScreenCaptureEnabled = BuildConfig.PLAYER_SCREEN_CAPTURE_ENABLED;
    public static boolean isStatusBarTransparent = false;
    public static boolean isEnabledPictureInPictureMode = true;
    @Nullable
    public static OnAudioFocusListener onAudioFocusListener = null;
    @Nullable
    public static OnAudioMuteListener onAudioMuteListener = null;
    @Nullable
    public static OnShareListener onShareListener = null;
    @Nullable
    public static DialogInterface.OnDismissListener onCustomDialogDismissListener = null;
    @Deprecated
    @Nullable
    public static String notSupportPipMessage = null;
    @Nullable
    private static IxmeRioUser ixmeRioUser = null;
    @Nullable
    public static ActivityOptionsCompat activityOptionsCompatForPreviewTransitionAnimation = null;
    @Nullable
    public static Bitmap transitionBitmap = null;
    @Nullable
    public static LogViewer logViewer = null;

    /**
     * IxmeRio 사용을 위해 {@link Application} 초기화
     *
     * @param application Application Instances
     */
    public static void init(@NonNull Application application) {
        IxmeRio.application = application;
    }

    /**
     * IxmeRio 명시적 해제<br>
     * {@link FragmentManager}, overlay 권한 요청, preview service 연결 등 기본적인 값들을 초기화 함<br>
     */
    public static void release() {
        activityManager = null;
        overlayPermissionRequestResult = null;
        previewServiceConnection = null;
        playerFragmentManager = null;
        // Must run on the main thread because of setValue. The handler, application and parameters
        // are left as they are.
        playerStatusLiveData.setValue(new IxmeRioPlayerStatus(false,null));
    }

    /**
     * 현재 플레이어를 종료한다.
     */
    public static void close() {
        if (application == null) {
            return;
        }

        // Posting to the main looper lets callers use this from any thread. The application check
        // happens before posting.
        new Handler(Looper.getMainLooper()).post(() -> sendCloseBroadcast());
    }

    /**
     * 플레이어 종료 broadcast 를 보낸다.
     */
    private static void sendCloseBroadcast() {
        final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_CLOSE" );
        intent.setPackage( application.getPackageName() );

        LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
    }

    /**
     * 쿠폰 다운로드 요청을 handler 에 전달하는 메서드<p>
     *
     * @param context     현재 사용하는 context
     * @param couponId   다운로드할 쿠폰 id
     * @param callback 다운로드 결과 콜백
     */
    public static void downloadCoupon(@NonNull Context context, @NonNull String couponId, IxmeRioHandlerCallback callback) {
        // Both the context-less and the context-taking overloads are called in turn, so a handler
        // overriding either one receives the request.
        if (handler == null) {
            return;
        }

        handler.handleDownloadCoupon(couponId, callback);

        handler.handleDownloadCoupon(context, couponId, callback);

        log(LogCategory.CALLBACK, "handleDownloadCoupon >> couponId=" + couponId);
    }

    /**
     * navigation link 클릭 처리 메서드<p>
     * Navigation is performed by the app.
     *
     * @param context 현재 사용하는 context
     * @param url    네비게이션 링크
     */
    public static void navigation(Context context, @NonNull String url) {
        if (handler == null) {
            return;
        }

        handler.handleNavigation(context, url);

        log(LogCategory.CALLBACK, "handleNavigation >> url=" + url);
    }

    /**
     * 공유 처리 메서드<p>
     * 설정 된 {@link OnShareListener} 로 공유를 전달한다.
     * @see #setOnShareListener(OnShareListener)
     *
     * @param intent 공유 사용을 위한 intent
     */
    public static void showShareDialog(@NonNull Intent intent) {
        if(onShareListener == null) {
            if(application != null)
                Log.e(application.getString(R.string.ixmerio_log_tag), application.getString(R.string.ixmerio_null_log, "Not init"));
        } else {
            onShareListener.onShare(intent);
        }
    }


    /**
     * 공유 처리 메서드<p>
     * 설정 된 {@link OnShareListener} 로 공유를 전달한다.
     * @see #setOnShareListener(OnShareListener)
     *
     * @param content 공유 사용을 위한 content
     */
    public static void showShareDialog(@NonNull String content) {
        if(onShareListener == null) {
            if(application != null)
                Log.e(application.getString(R.string.ixmerio_log_tag), application.getString(R.string.ixmerio_null_log, "Not init"));
        } else {
            onShareListener.onShare(content);
        }
    }

    /**
     * 뮤트 처리 메서드<p>
     * Muting is performed by the app.
     */
    public static void mute() {
        if(onAudioMuteListener == null) {
            return;
        }

        onAudioMuteListener.onMute();
    }

    /**
     * 뮤트 해제 처리 메서드<p>
     * Unmuting is performed by the app.
     */
    public static void unmute() {
        if(onAudioMuteListener == null) {
            return;
        }

        onAudioMuteListener.onUnmute();
    }

    /**
     * 특정 행동을 처리하는 메서드<p>
     * <li>A method for sending a custom event occurring in an app view.</li>
     * <li>It is processed by the app.</li>
     *
     * @param context 현재 사용하는 context
     * @param id      유일한 id
     * @param type    전달하고자 하는 event type 구분 값
     * @param payload 전달하고자 하는 event type 에 종속 되어야 하는 데이터
     * @param callback 커스텀 액션 결과 콜백
     */
    public static void customAction(Context context, @NonNull String id, @NonNull String type, @NonNull String payload, IxmeRioHandlerCallback callback) {
        if (handler == null) {
            return;
        }

        handler.handleCustomAction(context, id, type, payload, callback);

        log(LogCategory.CALLBACK, "handleCustomAction >> id=" + id + ", type=" + type + ", payload=" + payload);
    }

    /**
     * 에러 처리 메서드<p>
     * 에러를 handler 에 전달한다.
     *
     * @param context 현재 사용하는 context
     * @param code    에러 코드
     * @param message 에러 메시지
     */
    public static void onError(@NonNull Context context, @NonNull String code, @NonNull String message) {
        if (handler == null) {
            return;
        }

        // Both handler entry points are called for every error.
        handler.error(context, code, message);
        handler.onError(context, code, message);

        log(LogCategory.CALLBACK, "onError >> code=" + code + ", message=" + message);
    }

    /**
     * {@link Deprecated} navigation link 클릭 처리 메서드<p>
     *
     * @param url 네비게이션 링크
     * @see #navigation(Context, String)
     */
    @Deprecated
    public static void navigation(@NonNull String url) {
        if (handler == null) {
            return;
        }

        handler.handleNavigation(url);
    }

    /**
     * handler 설정 메서드<p>
     *
     * @param handler handler 콜백
     */
    public static void setHandler(@NonNull IxmeRioHandler handler) {
        IxmeRio.handler = handler;
    }

    /**
     * 플레이어 상태 LiveData 반환
     *
     * @return LiveData {@link IxmeRioPlayerStatus}
     */
    public static LiveData<IxmeRioPlayerStatus> getPlayerStatusLiveData() {
        return playerStatusLiveData;
    }

    /**
     * 플레이어 상태 변경 처리 메서드<p>
     * @param isPipMode player pip 모드 여부
     * @param playerLifecycle player lifecycle 여부
     */
    public static void changedPlayerStatus(@NonNull boolean isPipMode, @NonNull final PlayerLifecycle playerLifecycle) {
        // Without a handler, the LiveData is not updated either.
        if (handler == null) {
            return;
        }

        // LiveData.setValue must run on the main thread, so callers of this method must be on it.
        playerStatusLiveData.setValue(new IxmeRioPlayerStatus(isPipMode, playerLifecycle));

        handler.onChangedPlayerStatus(isPipMode, playerLifecycle);
        // Both overloads are notified: one with the enum and one with its text.
        handler.onChangedPlayerStatus(isPipMode, playerLifecycle.text);

        log(LogCategory.CALLBACK, "onChangedPlayerStatus >> isPipMode=" + isPipMode + ", playerLifecycle=" + playerLifecycle.text);
    }

    /**
     * App Access Key 설정 메서드<p>
     * @param accessKey App Access Key
     */
    public static void setAccessKey(@NonNull String accessKey) {
        // The key is stored in IxmeRioCommon as well, and every URL build copies IxmeRioCommon's
        // value back into "ak".
        IxmeRioCommon.setAccessKey(accessKey);
        queryParameters.put("ak", accessKey);
    }

    /**
     * @deprecated use {@link #setAccessKey(String)}
     */
    @Deprecated
    public static void configure(@NonNull String accessKey) {
        setAccessKey(accessKey);
    }

    /**
     * App Version 반환<p>
     *
     * @return 설정 된 App Version
     */
    public static String getAppVersion() {
        return queryParameters.get(APP_VERSION);
    }

    public static void setAppVersion(String appVersion) {
        queryParameters.put(APP_VERSION, appVersion);
    }

    /**
     * 사용자에 대한 JWT 토큰 지정<p>
     *
     * @param authToken JWT 토큰
     */
    public static void setAuthToken(@NonNull String authToken) {
        // Every URL build overwrites "tk" with IxmeRioCommon's user JWT whenever that is
        // non-null.
        queryParameters.put("tk", authToken );
    }

    public static String getAuthToken() {
        return queryParameters.get("tk");
    }

    /**
     * 사용자별 광고 식별자를 지정한다.
     *<p>
     * null 이면 설정된 값을 제거한다.
     *
     * @param adId 사용자 광고 식별자
     */
    public static void setAdId(@Nullable String adId) {
        // Removing the entry does not stop a URL build from re-adding IxmeRioCommon's adId when
        // that is non-null.
        if (adId == null) {
            queryParameters.remove("adId");
        } else {
            queryParameters.put("adId", adId);
        }
    }

    /**
     * 사용자 정보를 지정
     *<p>
     * null 이면 기존에 설정된 사용자 정보를 제거한다.
     *
     * @param user     사용자의 정보
     */
    public static void setUser(@Nullable IxmeRioUser user) {
        // A null user removes the fixed user keys plus the custom keys of the last stored user,
        // then forgets that user.
        if(user == null) {
            queryParameters.remove("userId" );
            queryParameters.remove("userName" );
            queryParameters.remove("age");
            queryParameters.remove("gender");
            queryParameters.remove("userScore");

            if (ixmeRioUser != null) {
                // 기존에 설정된 user 의 커스텀 파라미터 제거
                for (Map.Entry<String, String> e : ixmeRioUser.getCustomParameters().entrySet()) {
                    queryParameters.remove(e.getKey());
                }
                ixmeRioUser = null;
            }

        } else {
            // A new user is merged on top. Custom keys of an earlier user stay unless overwritten;
            // call resetUser first to drop them.
            ixmeRioUser = user;
            queryParameters.putAll(user.convertQueryParameters());
        }
    }

    /**
     * User Model 삭제 API
     * <p>
     * {@link #setUser(IxmeRioUser)}로 설정되어 있는 User 모델을 삭제함
     */
    public static void resetUser() {
        setUser(null);
    }

    /**
     * campaign 고유 식별자 등록<p>
     *
     * @param campaignKey 방송 고유 식별자
     */
    public static void setCampaignKey(@NonNull String campaignKey) {
        queryParameters.put("ck", campaignKey);
    }

    /**
     * campaign 고유 식별자 반환<p>
     *
     * @return 설정 된 {@link String} campaign 고유 식별자
     */
    @Nullable
    public static String getCampaignKey() {
        return queryParameters.get("ck");
    }

    /**
     * 공유 처리를 위한 listener 설정
     *
     * @param listener 공유 사용을 위한 listener
     */
    public static void setOnShareListener(@Nullable OnShareListener listener) {
        onShareListener = listener;
    }

    /**
     * {@link #setOnShareListener(OnShareListener)} 를 통해 설정 된 {@link OnShareListener} 를 반환한다.
     *
     * @return {@link OnShareListener}
     */
    @Nullable
    public static OnShareListener getOnShareListener() {
        return onShareListener;
    }

    /**
     * 오디오 뮤트 처리 리스너 설정<p>
     *
     * @param listener 뮤트/뮤트해제 처리를 할 수 있는 리스너
     */
    public static void setOnAudioMuteListener(@Nullable OnAudioMuteListener listener) {
        onAudioMuteListener = listener;
    }

    /**
     * 오디오 뮤트 리스너 획득 메서드<p>
     *
     * @return 뮤트/뮤트해제 처리를 할 수 있는 리스너
     */
    @Nullable
    public static OnAudioMuteListener getOnAudioMuteListener() {
        return onAudioMuteListener;
    }

    /**
     * 방송 시작 시 음소거 설정<p>
     *
     * @param isMuteStart 음소거 여부
     */
    public static void setMuteWhenPlayStart(boolean isMuteStart) {
        IxmeRio.isMuteStart = isMuteStart;
    }

    /**
     * 오디오 간 경쟁시 audioFocusListener 설정<p>
     *
     * @param audioFocusListener AudioFocusListener 상속 클래스
     */
    public static void setSoundFocusHandling(@Nullable OnAudioFocusListener audioFocusListener) {
        onAudioFocusListener = audioFocusListener;
    }

    @Nullable
    public static OnAudioFocusListener getOnAudioFocusListener() {
        return onAudioFocusListener;
    }

    /**
     * 재생 중인 음원과 사운드 믹스 사용<p>
     *
     * @param enable 사용 설정 (true, false)
     */
    public static void setMixWithOthers(boolean enable) {
        isMixAudio = enable;
    }

    /**
     * 헤드셋이 분리 됐을 경우 재생을 유지 할 것인지에 대한 설정<p>
     *
     * @param enable 재생 유지 여부
     */
    public static void setKeepPlayVideoOnHeadphoneUnplugged(boolean enable) {
        isKeepPlayVideoOnHeadphoneUnplugged = enable;
    }

    /**
     * 헤드셋이 분리 됐을 경우 재생을 유지 할 것인지에 대한 설정<p>
     *
     * @param enable 재생 유지 여부
     * @param muteVideo 음소거 여부
     */
    public static void setKeepPlayVideoOnHeadphoneUnplugged(boolean enable, boolean muteVideo) {
        isKeepPlayVideoOnHeadphoneUnplugged = enable;
        isMuteVideoOnHeadphoneUnplugged = muteVideo;
    }

    /**
     * 네비게이션 처리 후 취하는 행동 변경<p>
     *
     * @param action {@link ActionType}
     */
    public static void setNextActionOnHandleNavigation(ActionType action) {
        actionTypeOnHandleNavigation = action;
    }

    /**
     * 닫기 버튼 사용 여부 설정
     */
    @Deprecated
    public static void useCloseButton(boolean bool) {
        // setValue on LiveData requires the main thread.
        isUsedCloseButton.setValue(bool);
    }

    /**
     * 앱 종료 시 자동으로 플레이어 종료<p>
     *
     * @param enable 여부 결정
     */
    public static void setAutoCloseWhenAppDestroyed( boolean enable ) {
        isAutoClosed = enable;
    }

    /**
     * @param   localLandingUrl 랜딩 URL이 공백인 경우 기본 랜딩을 사용합니다.
     */
    public static void setEndpoint(@Nullable String localLandingUrl) {
        IxmeRio.endpoint = localLandingUrl;
    }

    /**
     * Local 랜딩 사용 여부를 결정
     *
     * @param isUsing 여부 결정
     */
    public static void setUsingLocalLanding(boolean isUsing) {
        IxmeRio.useLocalLanding = isUsing;
    }

    /**
     * 스크린 캡쳐 설정 여부를 결정
     *
     * @param enabled 여부 결정
     * @apiNote 스크린 캡쳐 허용 여부 결정
     */
    public static void setPlayerScreenCaptureEnabled(boolean enabled) {
        isPlayerScreenCaptureEnabled = enabled;
    }

    /**
     * 뒤로가기 시 PIP 모드 진입 여부에 대한 설정
     *
     * @param enter 파라미터 입력
     */
    public static void setEnterPipModeOnBackPressed(boolean enter) {
        IxmeRio.isEnterPipModeOnBackPressed = enter;
    }

    /**
     * PIP 비율 설정<p>
     *
     * @param ratio {@link IxmeRioPIPRatio}
     */
    public static void setPIPRatio(@NonNull IxmeRioPIPRatio ratio) {
        pipRatio = ratio;
    }

    /**
     * {@link IxmeRioPIPRatio} 값을 획득한다.
     *
     * @return pip 비율값 반환
     */
    public static IxmeRioPIPRatio getPIPRatio() {
        return pipRatio;
    }

    /**
     * {@link Status} 값을 설정한다<p>
     *
     * @param status 현재 플레이어 상태 {@link Status}
     */
    public static void setStatus(@NonNull Status status) {
        IxmeRio.status = status;
    }


    /**
     * {@link Status} 값을 획득한다.
     *
     * @return {@link Status}
     */
    public static Status getStatus() {
        return status;
    }

    /**
     * 현재 동작 중인 Player 를 PIP 로 전환하기 위한 호출 API<p>
     */
    public static void startPictureInPicture() {
        if (application == null) {
            return;
        }

        // Posted to the main looper so it may be called from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_PIP" )
                    .setPackage( application.getPackageName() );

            LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
        });
    }

    /**
     * Pip -> Player 변환 API<p>
     */
    public static void stopPictureInPicture() {
        if (application == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {

            final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_FULL" )
                    .setPackage( application.getPackageName() );

            LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
        });
    }

    /**
     * @deprecated PIP 상태인 경우 전체 화면으로 전환한다.
     */
    @Deprecated
    public static void fullSize() {
        if (getStatus() == Status.PIP) {
            startVideoViewActivity(false);
        }
    }

    /**
     * Play API <br>
     * 설정된 campaign key 를 제거하고 플레이어를 시작한다.
     */
    @Deprecated
    public static void play() {
        // Removing "ck" makes the player URL carry no campaign key.
        queryParameters.remove("ck");
        startVideoViewActivity(false);
    }

    /**
     * Play API <br>
     *
     * @param campaignKey the campaign key
     */
    public static void play(@NonNull String campaignKey) {
        queryParameters.put("ck", campaignKey);
        startVideoViewActivity(false);
    }

    /**
     * Play API<p>
     * 기본 Referrer를 오버라이드하기 위한 파라미터 추가 <p>
     *
     * @param campaignKey the campaign key
     * @param referrer    the referrer
     */
    public static void play(@NonNull String campaignKey, @Nullable String referrer) {
        // A null referrer leaves any earlier referrer in place until the next URL build consumes
        // it.
        if(referrer != null) {
            queryParameters.put("referrer", referrer);
        }
        IxmeRio.play(campaignKey);
    }

    /**
     * Play API<p>
     *
     * @param campaignKey the campaign key
     * @param isPreviewPip 동일한 캠페인이 PIP 로 실행 중일 때 기존 플레이어를 유지하려면 true
     */
    public static void play(@NonNull String campaignKey, boolean isPreviewPip) {
        if(application == null) {
            return;
        }

        // The previous key must be read before play() overwrites "ck"; otherwise the comparison
        // would always match.
        String previousCampaignKey = queryParameters.get("ck");

        boolean isSameCampaign = false;

        // With no earlier key the campaigns never count as the same, so a first call always starts
        // the player.
        if(previousCampaignKey != null) {
            isSameCampaign = TextUtils.equals(previousCampaignKey, campaignKey);
        }

        // 같은 캠페인이 PIP 로 실행 중이면 새로 시작하지 않고 플레이어에 변경을 알린다.
        boolean isRunningPip = isSuccessCampaignJoin() && IxmeRio.isRunningPlayer(application) && isSameCampaign && isPreviewPip && ( getStatus() == Status.PIP );

        if( isRunningPip ) {
            // The running player receives a freshly built URL with isPreviewPip forced to false.
            // This consumes "_from" and "referrer" just like a normal start.
            new Handler(Looper.getMainLooper()).post(() -> sendChangeUserBroadcast());
        } else {
            play(campaignKey);
        }
    }

    /**
     * Play API<p>
     *
     * @param campaignKey the campaign key
     * @param isPreviewPip 동일한 캠페인이 PIP 로 실행 중일 때 기존 플레이어를 유지하려면 true
     * @param referrer    the referrer
     */
    public static void play(@NonNull String campaignKey, boolean isPreviewPip, @Nullable String referrer) {
        if(referrer != null) {
            queryParameters.put("referrer", referrer);
        }
        play(campaignKey, isPreviewPip);
    }


    /**
     * Play API<br>
     *
     * @param context        현재 사용하는 context
     * @param campaignKey 설정 된 campaignKey 로 플레이어를 시작한다.
     */
    public static void play(@NonNull Context context, @NonNull final String campaignKey) {
        queryParameters.put("ck", campaignKey);
        startVideoViewActivity(context,false);
    }

    /**
     * Play API<br>
     * 기본 Referrer를 오버라이드하기 위한 파라미터 추가 <p>
     *
     * @param context        현재 사용하는 context
     * @param campaignKey 설정 된 campaignKey 로 플레이어를 시작한다.
     * @param referrer       the referrer
     */
    public static void play(@NonNull Context context, @NonNull final String campaignKey, @Nullable String referrer) {
        if(referrer != null) {
            queryParameters.put("referrer", referrer );
        }
        play(context, campaignKey);
    }

    /**
     * Play API<br>
     *
     * @param context        현재 사용하는 context
     * @param campaignKey 설정 된 campaignKey 로 플레이어를 시작한다.
     * @param isPreviewPip 동일한 캠페인이 PIP 로 실행 중일 때 기존 플레이어를 유지하려면 true
     */
    public static void play(@NonNull Context context, @NonNull final String campaignKey, boolean isPreviewPip) {
        if(application == null) {
            return;
        }

        String previousCampaignKey = queryParameters.get("ck");

        boolean isSameCampaign = false;

        if(previousCampaignKey != null) {
            isSameCampaign = TextUtils.equals(previousCampaignKey, campaignKey);
        }

        // 같은 캠페인이 PIP 로 실행 중이면 새로 시작하지 않고 플레이어에 변경을 알린다.
        boolean isRunningPip = isSuccessCampaignJoin() && IxmeRio.isRunningPlayer(application) && isSameCampaign && isPreviewPip && ( getStatus() == Status.PIP );

        if( isRunningPip ) {
            new Handler(Looper.getMainLooper()).post(() -> sendChangeUserBroadcast());
        } else {
            play(context, campaignKey);
        }
    }


    /**
     * Play API<br>
     * 기본 Referrer를 오버라이드하기 위한 파라미터 추가 <p>
     *
     * @param context        현재 사용하는 context
     * @param campaignKey 설정 된 campaignKey 로 플레이어를 시작한다.
     * @param isPreviewPip 동일한 캠페인이 PIP 로 실행 중일 때 기존 플레이어를 유지하려면 true
     * @param referrer       the referrer
     */
    public static void play(@NonNull Context context, @NonNull final String campaignKey, boolean isPreviewPip, @Nullable String referrer) {
        if(referrer != null) {
            queryParameters.put("referrer", referrer );
        }
        play(context, campaignKey, isPreviewPip);
    }

    /**
     * 플레이어 실행을 위한 Intent 반환
     *
     * @param campaignKey the campaign key
     */
    public static Intent intentPlay(Context context, @NonNull String campaignKey) {
        queryParameters.put("ck", campaignKey);
        return videoViewIntent(context, false);
    }

    /**
     * 플레이어 실행을 위한 Intent 반환
     *<p>
     *
     * @param referrer the referrer
     */
    public static Intent intentPlay(Context context, @NonNull String campaignKey, @Nullable String referrer) {
        if(referrer != null) {
            queryParameters.put("referrer", referrer);
        }
        return intentPlay(context, campaignKey);
    }

    /**
     * Preview API<p>
     * overlay 권한이 없으면 권한 요청 다이얼로그를 띄우고 요청 횟수를 반환한다.<p>
     * 권한이 있으면 preview 를 띄우고 0 을 반환한다.
     *
     * @see #initPreview()
     */
    @Deprecated
    public static int showPreview(Activity activity, @NonNull final String campaignKey, int displayLimitationCount, @Nullable String customMessage) {
        if (application == null) {
            // -1 means not initialised. 0 means the preview was shown, and a positive value is the
            // request count.
            return -1;
        }

        // The key is stored before the permission check. The result callback in
        // IxmeRioActivityCallbacks reopens the preview using this stored "ck".
        queryParameters.put("ck", campaignKey);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // The count grows on every call made without overlay permission. Past
            // displayLimitationCount the dialog is skipped, but the count is still returned. With
            // a limit of 2, calls return 1 and 2 with a dialog, then 3 with none.
            int count = increaseOverlayPermissionRequestCount();
            if (displayLimitationCount < count) {
                return count;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder( activity );

            String defaultMessage = activity.getString(R.string.ixmerio_alert_preview_permission);
            if (customMessage == null || customMessage.isEmpty()) {
                customMessage = defaultMessage;
            }

            builder.setMessage( customMessage )
                    .setPositiveButton(activity.getString(R.string.ixmerio_alert_yes), (dialog, id) -> {

                        // Up to Android 10 the overlay permission screen is opened; later versions
                        // open the app details settings.
                        String action = ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ) ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

                        // The launcher exists only after an AppCompatActivity has been created
                        // with the lifecycle callbacks registered. Until then, tapping Yes opens
                        // nothing.
                        if( overlayPermissionRequestResult != null ) {
                            final Intent ix = new Intent( action, Uri.parse( "package:" + application.getPackageName() ) );
                            overlayPermissionRequestResult.launch( ix );
                        }

                    })
                    .setNegativeButton(activity.getString(R.string.ixmerio_alert_no), (dialog, id) -> {

                    });

            builder.create().show();

            return count;
        }

        // 오버레이 권한이 설정되어 있는 경우만 count 초기화
        resetOverlayPermissionRequestCount();

        showPreview(campaignKey);

        return 0;
    }

    /**
     * preview service 연결 생성
     */
    public static void initPreview() {
        // One connection is kept and reused. It is cleared by the preview's close callback or by
        // startVideoViewActivity, and a new one is built on the next call.
        if(previewServiceConnection == null) {
            previewServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    TimberExtensionKt.debug("onServiceDisconnected : " + name.getClassName());
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    IxmeRioPreviewService previewService = ((IxmeRioPreviewService.PreviewBinder) binder).service();
                    // Starting the preview builds the URL, which consumes "_from" and "referrer"
                    // for this preview.
                    previewService.start(buildIxmeRioUri().toString());

                    previewService.setOnPreviewTouchListener((context, campaignKey) -> {
                        if (handler == null) {
                            return null;
                        }

                        // The entry point is recorded before the handler runs, so a player the
                        // handler starts in response is tagged sdk_preview.
                        IxmeRio.setFromForAnalytics(IxmeRioAnalytics.From.SDK_PREVIEW);

                        handler.handlePreview(context, campaignKey);

                        log(LogCategory.CALLBACK, "handlePreview >> campaignKey=" + campaignKey);

                        return null;
                    }, () -> {
                        // Closing the preview unbinds and drops the connection, so the next
                        // showPreview binds a new one. An unbind failure is logged and the
                        // reference is still cleared.
                        if (application != null && previewServiceConnection != null) {
                            try {
                                application.unbindService(previewServiceConnection);
                            } catch (Exception e) {
                                TimberExtensionKt.error(e);
                            }
                            previewServiceConnection = null;
                        }

                        return null;
                    });
                }
            };
        }
    }

    /**
     * Preview API V1<p>
     * overlay 권한이 있을 때 preview service 를 연결한다.
     *
     * @param campaignKey Preview Campaign Key
     * @see #showPreviewPopup(IxmeRioPreviewData)
     */
    @Deprecated
    public static void showPreview(String campaignKey) {
        if (application == null) {
            return;
        }

        // 플레이어가 실행 중이면 무시
        if (isRunningPlayer(application)) {
            return;
        }

        // Without overlay permission this returns silently. Only the Activity overload asks the
        // user for permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(application)) {
            return;
        }

        // campaign key 설정
        if (campaignKey != null && !campaignKey.isEmpty()) {
            queryParameters.put("ck", campaignKey);
        }
        // Registering the lifecycle callbacks here is what later provides the overlay permission
        // launcher.
        registerActivityListener();
        initPreview();

        Intent intent = new Intent(application, IxmeRioPreviewService.class);
        intent.putExtra("ck", campaignKey);
        if (application != null && previewServiceConnection != null) {
            // BIND_AUTO_CREATE creates the service if needed; the preview itself starts in
            // onServiceConnected.
            application.bindService(intent, previewServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Preview API
     *
     * @param campaignKey the campaign key
     * @param isPreviewPip true 이면 플레이어를 preview pip 로 시작한다.
     * @see #showPreviewPopup(IxmeRioPreviewData)
     */
    @Deprecated
    public static void showPreview(@NonNull final String campaignKey, boolean isPreviewPip) {
        // Only the PIP variant opens the player; false falls through to the overlay-service
        // preview.
        if(!isPreviewPip) {
            showPreview(campaignKey);
            return;
        }

        // 플레이어가 실행 중이면 무시
        if (isRunningPlayer(application)) {
            return;
        }

        queryParameters.put("ck", campaignKey);

        IxmeRio.startVideoViewActivity(true);
    }

    /**
     * Preview API
     *
     * @param activity the activity
     * @param campaignKey the campaign key
     * @param subKey sub key
     */
    public static void showPreviewPopup(@NonNull Activity activity, @NonNull final String campaignKey, @NonNull final String subKey) {
        showPreviewPopup(activity, campaignKey, subKey, true, true, false, IxmeRioPreviewPositionConfig.BOTTOM_RIGHT);
    }


    /**
     * Preview API
     *
     * @param activity the activity
     * @param campaignKey the campaign key
     * @param subKey sub key
     * @param isTransition is transition
     * @param isVibrate is vibrate
     * @param useCloseButton use close button
     * @param position preview position
     */
    public static void showPreviewPopup(@NonNull Activity activity, @NonNull final String campaignKey, @NonNull final String subKey, boolean isTransition, boolean isVibrate, boolean useCloseButton, @NonNull IxmeRioPreviewPositionConfig position) {
        if (isRunningPlayer(activity)) {
            return;
        }

        IxmeRioPreviewData previewData = new IxmeRioPreviewData(activity, campaignKey, subKey);
        previewData.setCanTransition(isTransition);
        previewData.setCanVibrated(isVibrate);
        previewData.setUseCloseButton(useCloseButton);
        previewData.setPosition(position);

        IxmeRioPreview.showPopup(previewData);
    }

    /**
     * Preview API
     *
     * @param previewData preview popup 을 띄우기 위한 parameter
     */
    public static void showPreviewPopup(@NonNull IxmeRioPreviewData previewData) {
        if (isRunningPlayer(previewData.getActivity())) {
            return;
        }

        IxmeRioPreview.showPopup(previewData);
    }

    /**
     * Preview API<p>
     * preview 를 숨기도록 broadcast 를 보낸다.<br>
     */
    public static void hidePreview() {
        if (application == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            final Intent intent = new Intent( "cloud.ixmerio.sdk.PREVIEW_HIDE" );
            intent.setPackage( application.getPackageName() );

            LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
        });
    }

    public static void hidePreviewPopup() {
        IxmeRioPreview.hidePopup();
    }

    /**
     * Preview API<p>
     * 숨긴 preview 를 다시 활성화 시킨다.<br>
     *
     */
    public static void resumePreview() {
        if (application == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            final Intent intent = new Intent( "cloud.ixmerio.sdk.PREVIEW_RESUME" );
            intent.setPackage( application.getPackageName() );

            LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
        });
    }

    public static String makeLandingUrl(String accessKey, String campaignKey) {
        // Writes "ak" and "ck" into the shared parameters as a side effect, so later plays see
        // this campaign key. "ak" is then replaced by IxmeRioCommon's key when one is set.
        queryParameters.put("ak", accessKey);
        queryParameters.put("ck", campaignKey);
        return buildIxmeRioUri().toString();
    }

    public static String makeLandingUrl(String accessKey, @NonNull final String campaignKey, @Nullable String referrer) {
        if(referrer != null) {
            queryParameters.put("referrer", referrer);
        }
        return makeLandingUrl(accessKey, campaignKey);
    }

    /**
     * 옵션 설정 값 초기화
     */
    public static void resetOptions() {
        actionTypeOnHandleNavigation = ActionType.PIP;
        pipRatio = IxmeRioPIPRatio.RATIO_9X16;

        isKeepPlayVideoOnHeadphoneUnplugged = false;
        isMuteVideoOnHeadphoneUnplugged = false;
        isAutoResumeVideoOnCallEnded = true;
        isEnterPipModeOnBackPressed = false;
        isKeepAspectOnTabletPortrait = true;

        isAutoClosed = true;

        isMuteStart = false;
        isMixAudio = false;
        // Options held in IxmeRioCommon are disposed together with the ones here. Stored query
        // parameters and the endpoint are not touched.
        IxmeRioCommon.dispose();

        progressColor = "";
        animationImageDrawable = 0;
    }

    /**
     * 현재 파라미터로 만든 url 과 isPreviewPip=false 를 플레이어에 전달한다.
     */
    private static void sendChangeUserBroadcast() {
        final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_CHANGE_USER" )
                .setPackage( application.getPackageName() )
                .putExtra("url", buildIxmeRioUri().toString())
                .putExtra("isPreviewPip",false);

        LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
    }

    /**
     * 명령 메시지 전달
     * @param command 명령어
     * @param payload 전달하고자 하는 데이터
     */
    public static void sendCommandMessage(String command, String payload) {
        if (application == null) {
            return;
        }

        // The runnable captures command and payload at call time; the broadcast is sent later on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new CommandMessageRunnable(command, payload));
    }

    private static class CommandMessageRunnable implements Runnable {
        private String command;
        private String payload;

        CommandMessageRunnable(String command, String payload) {
            this.command = command;
            this.payload = payload;
        }

        public void run() {
            sendCommandBroadcast(command, payload);
        }
    }

    /**
     * 명령 메시지 broadcast 전송
     *
     * @param command command
     * @param payload data to be transmitted
     */
    private static void sendCommandBroadcast(String command, String payload) {
        final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_SEND_COMMAND_MESSAGE")
                .setPackage( application.getPackageName() )
                .putExtra("command", command)
                .putExtra("payload", payload);

        LocalBroadcastManager.getInstance( application ).sendBroadcast( intent );
    }

    /**
     * 닫기 버튼 사용 여부
     */
    public static final MutableLiveData<Boolean> isUsedCloseButton = new MutableLiveData<>( Boolean.FALSE );

    /**
     * Custom loading bar in progress animation, used as a proxy for id designated in drawable
     *
     * @param id id
     */
    public static void setLoadingAnimation(@DrawableRes int id) {
        // The drawable and the progress colour exclude each other; setting one clears the other.
        IxmeRio.animationImageDrawable = id;
        IxmeRio.progressColor = "";
    }

    /**
     * color="#1A1A1A"
     * Set loading bar color
     *
     * @param color color
     */
    public static void setLoadingProgressColor(String color) {
        IxmeRio.progressColor = color;
        // A colour clears any custom loading drawable.
        IxmeRio.animationImageDrawable = 0;
    }

    /**
     * Register Activity Lifecycle Callback of Application
     */
    public static void registerActivityListener() {
        // The guard blocks a second registration. The callbacks object is created even when
        // application is null and then never registered, so init must run first.
        if (activityLifecycleCallbacks != null) {
            return;
        }
        activityLifecycleCallbacks = new IxmeRioActivityCallbacks();

        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * Unregister Activity Lifecycle Callback of Application
     */
    public static void unregisterActivityListener() {
        // Requires init to have run. Afterwards, registerActivityListener can register a new
        // instance.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        activityLifecycleCallbacks = null;
    }

    /**
     * @param typeface 사용할 typeface, null 이면 bolderTypeface 를 사용한다.
     * @param bolderTypeface typeface 가 null 일 때 사용될 typeface
     */
    @Deprecated
    public static void setChatViewTypeface(Typeface typeface, Typeface bolderTypeface) {
        if (typeface != null) {
            IxmeRioCommon.setTextTypeface(typeface);
        } else {
            IxmeRioCommon.setTextTypeface(bolderTypeface);
        }
    }

    /**
     * 텍스트 typeface 설정
     * @param typeface 사용할 typeface
     *
     */
    public static void setChatViewTypeface(Typeface typeface) {
        IxmeRioCommon.setTextTypeface(typeface);
    }

    /**
     *
     * @param enable {@link Boolean}
     */
    public static void setEnabledPictureInPictureMode(boolean enable) {
        isEnabledPictureInPictureMode = enable;
    }

    public static boolean isEnabledPictureInPictureMode() {
        return isEnabledPictureInPictureMode;
    }


    /**
     * @param isKeepAspectOnTabletPortrait {@link Boolean}
     */
    public static void setKeepAspectOnTabletPortrait(boolean isKeepAspectOnTabletPortrait) {
        IxmeRio.isKeepAspectOnTabletPortrait = isKeepAspectOnTabletPortrait;
    }

    /**
     * @return {@link Boolean}
     */
    public static boolean isKeepAspectOnTabletPortrait() {
        return IxmeRio.isKeepAspectOnTabletPortrait;
    }

    /**
     *
     * @param isStatusBarTransparent {@link Boolean}
     */
    public static void setStatusBarTransparent(boolean isStatusBarTransparent) {
        IxmeRio.isStatusBarTransparent = isStatusBarTransparent;
    }

    public static boolean isStatusBarTransparent() {
        return IxmeRio.isStatusBarTransparent;
    }

    /**
     * 커스텀 오픈 다이얼로그
     *
     * @param dialogFragment {@link DialogFragment} 상속 클래스
     */
    public static void showDialogFragment(DialogFragment dialogFragment) {
        // Nothing happens until the player has supplied its FragmentManager or when the fragment
        // is null.
        if (playerFragmentManager != null && dialogFragment != null) {
            customerDialogFragment = dialogFragment;
            customerDialogFragment.show(playerFragmentManager, TAG);
            // Running the pending transaction creates the dialog now, so the dismiss listener can
            // be attached. If the dialog is still null, no listener is set.
            playerFragmentManager.executePendingTransactions();

            if (customerDialogFragment.getDialog() != null) {
                customerDialogFragment.getDialog().setOnDismissListener(onCustomDialogDismissListener);
            }
        }
    }

    /**
     * 숨긴 커스텀 다이얼로그를 다시 보여준다.
     */
    public static void showDialogFragment() {
        if (customerDialogFragment != null) {
            try {
                Dialog dialog = customerDialogFragment.getDialog();

                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                TimberExtensionKt.error(e);
            }
        }
    }

    /**
     * 커스텀 다이얼로그 감춤(View.GONE 처리가 아닌 Dialog 를 hidden 시킨다.)
     */
    public static void hideDialogFragment() {
        if (customerDialogFragment != null) {
            try {
                Dialog dialog = customerDialogFragment.getDialog();

                if (dialog != null) {
                    dialog.hide();
                }
            } catch (Exception e) {
                TimberExtensionKt.error(e);
            }
        }
    }

    /**
     * 커스텀 다이얼로그 클로즈
     */
    public static void closeDialogFragment() {
        if (customerDialogFragment != null) {
            try {
                // The reference is cleared only when the dismiss call does not throw.
                customerDialogFragment.dismissAllowingStateLoss();
                customerDialogFragment = null;
            } catch (Exception e) {
                TimberExtensionKt.error(e);
            }
        }
    }

    /**
     * @param listener {@link DialogInterface.OnDismissListener}
     */
    public static void setOnCustomDialogDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        onCustomDialogDismissListener = listener;
    }


    /**
     * 공유 스킴 설정<p>
     *
     * @param hash 현재 앱의 공유 URL<p>
     */
    public static void setShareScheme(String hash) {
        queryParameters.put("shareUrl", hash);
    }

    /**
     * @return endpoint
     */
    public static String getEndpoint() {
        return endpoint;
    }

    /**
     * 헤드셋 분리 이 후에도 재생을 유지할 것인지
     *
     * @return isKeepPlayVideoOnHeadphoneUnplugged
     */
    public static boolean isKeepPlayVideoOnHeadphoneUnplugged() {
        return isKeepPlayVideoOnHeadphoneUnplugged;
    }

    /**
     * 헤드셋 분리 이 후에 음소거할 것인지
     *
     * @return isMuteVideoOnHeadphoneUnplugged
     */
    public static boolean isMuteVideoOnHeadphoneUnplugged() {
        return isMuteVideoOnHeadphoneUnplugged;
    }

    /**
     * 네비게이션 이후 다음 동작 설정
     *
     * @return {@link ActionType}
     */
    @Nullable
    public static ActionType getNextActionOnHandleNavigation() {
        return actionTypeOnHandleNavigation;
    }

    /**
     * 스크린 캡쳐 허용 여부
     */
    public static boolean isPlayerScreenCaptureEnabled() {
        return isPlayerScreenCaptureEnabled;
    }

    /**
     * 뒤로가기 시 PIP Mode 진입 여부
     *
     */
    public static boolean isEnterPipModeOnBackPressed() {
        return isEnterPipModeOnBackPressed;
    }

    /**
     * 방송 시작 시 음소거 설정 여부
     *
     * @return true/false
     */
    public static boolean isMuteWhenPlayStart() {
        return isMuteStart;
    }


    /**
     * 재생 중인 음원과 사운드 믹스 사용 설정 확인
     *
     * @return true/false
     */
    public static boolean isMixAudio() {
        return isMixAudio;
    }

    /**
     * 통화 종료 후 영상 자동 재개 여부
     *
     * @param isAutoResume {@link Boolean}
     */
    public static void setAutoResumeVideoOnCallEnded(boolean isAutoResume) {
        IxmeRio.isAutoResumeVideoOnCallEnded = isAutoResume;
    }

    /**
     *
     * @return {@link Boolean}
     */
    public static boolean isAutoResumeVideoOnCallEnded() {
        return IxmeRio.isAutoResumeVideoOnCallEnded;
    }

    /**
     * @return {@link Boolean}
     */
    public static boolean isAutoCloseWhenAppDestroyed() {
        return isAutoClosed;
    }

    public static void log(LogCategory category, String message) {
        if (logViewer == null) {
            return;
        }

        logViewer.log(category, message);
    }

    public static void log(@NonNull String event, @NonNull IxmeRioLog.Feature feature) {
        // The campaign key defaults to the currently stored "ck".
        log(event, feature, getCampaignKey(), null);
    }

    public static void log(@NonNull String event, @NonNull IxmeRioLog.Feature feature, @Nullable Map<String, Object> params) {
        log(event, feature, getCampaignKey(), params);
    }

    public static void log(@NonNull String event, @NonNull IxmeRioLog.Feature feature, @Nullable String campaignKey) {
        log(event, feature, campaignKey, null);
    }

    /**
     * Events go to the handler as an EVENT_LOG command. Without a handler they are dropped, while
     * log(LogCategory, ...) goes only to the log viewer.
     */
    public static void log(@NonNull String event, @NonNull IxmeRioLog.Feature feature, @Nullable String campaignKey, @Nullable Map<String, Object> params) {
        if (handler == null) {
            return;
        }

        IxmeRioLog.Data data = new IxmeRioLog.Data(event, feature.getText(), campaignKey, params);
        handler.onReceivedCommand(application, "EVENT_LOG", data.toJSONObject());
    }

    public static void setLogViewer(@Nullable LogViewer logViewer) {
        IxmeRio.logViewer = logViewer;
    }

    public static Intent videoViewIntent(Context context, boolean isPreviewPip) {
        final Intent intent = new Intent(context, VideoViewActivity.class);
        // NEW_TASK allows starting from a non-Activity context. SINGLE_TOP with CLEAR_TOP brings
        // an existing player to the top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (activityOptionsCompatForPreviewTransitionAnimation == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // Building the URL here consumes the one-shot parameters. An intent from intentPlay
        // therefore already holds them, even if it is never started.
        intent.putExtra("url", buildIxmeRioUri().toString());
        intent.putExtra("isPreviewPip", isPreviewPip);
        return intent;
    }

    /**
     * application 기준으로 플레이어 화면을 시작한다.
     */
    public static void startVideoViewActivity(boolean isPreviewPip) {
        startVideoViewActivity(application, isPreviewPip);
    }

    /**
     * preview service 연결을 해제하고 플레이어 화면을 시작한다.
     */
    public static void startVideoViewActivity(Context context, boolean isPreviewPip) {
        // With no application set, nothing is launched, even when a usable context is passed.
        if (application == null) {
            return;
        }

        // A bound preview service is unbound before the player starts. unbindService throws when
        // the connection is not bound; that is logged, and the reference is cleared either way so
        // initPreview builds a new one next time.
        if( previewServiceConnection != null ) {
            try {
                application.unbindService( previewServiceConnection );
            } catch (Exception e) {
                TimberExtensionKt.error( e );
            }

            previewServiceConnection = null;
        }

        // Options captured by setPreviewTransitionAnimation are used for one launch only. Later
        // launches start without the shared-element transition.
        ActivityOptionsCompat options = activityOptionsCompatForPreviewTransitionAnimation;

        // The intent must be built while the transition options are still set, so that
        // FLAG_ACTIVITY_NO_ANIMATION is left off. The options are cleared only after the launch.
        final Intent intent = videoViewIntent(context, isPreviewPip);

        if (options == null) {
            // The context may be the Application. This works only because videoViewIntent sets
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
        } else {
            context.startActivity(intent, options.toBundle());
            activityOptionsCompatForPreviewTransitionAnimation = null;
        }
    }

    /**
     * campaign join 성공 여부<p>
     * @return boolean campaign join 성공 여부
     */
    public static boolean isSuccessCampaignJoin() {
        return isSuccessCampaignJoin;
    }

    /**
     * Only the top activity of each of this app's tasks is compared. A player covered by another
     * activity in the same task is not detected.
     */
    public static boolean isRunningActivity(Context context, String clsName) {
        // The ActivityManager is fetched once and reused until release() clears it.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        boolean isDetected = false;
        try {
            // Below Android M, and whenever task info throws, this reports not running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask task : appTasks) {
                    if (task.getTaskInfo() == null || task.getTaskInfo().topActivity == null) {
                        continue;
                    }
                    if (TextUtils.equals(task.getTaskInfo().topActivity.getClassName(), clsName)) {
                        isDetected = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return isDetected;
    }

    /**
     * Counts activities across this app's tasks, skipping a task that holds nothing but the
     * player. For example, tasks {player} and {Main, Detail} give 2, which is alive; {player}
     * alone gives 0, which is not.
     */
    public static boolean isAlive(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        boolean isDetected = false;
        try {
            int activityCount = 0;
            // Below Android M the count stays 0, so this always returns false there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask task : appTasks) {
                    if (task.getTaskInfo() == null) {
                        continue;
                    }
                    // 플레이어만 남은 task 는 세지 않는다.
                    if( task.getTaskInfo().numActivities == 1
                            && task.getTaskInfo().topActivity != null
                            && TextUtils.equals(task.getTaskInfo().topActivity.getClassName(), VideoViewActivity.class.getName())
                    ) {
                        continue;
                    }
                    activityCount += task.getTaskInfo().numActivities;
                }
            }
            isDetected = (activityCount > 0);
        } catch (Exception ignored) {
        }

        return isDetected;
    }

    public static boolean isRunningPlayer(Context context) {
        if (context == null) {
            return false;
        }

        return isRunningActivity(context, VideoViewActivity.class.getName());
    }

    public static void setPreviewTransitionAnimation(@NonNull Activity fragmentActivity, @Nullable IxmeRioPreview preview) {
        // Scene transitions from the preview are applied only on Android 10 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        if (preview == null) {
            return;
        }
        // Only a portrait or square preview view gets the transition. A wider-than-tall view is
        // skipped.
        if (preview.getTransitionView().getWidth() > preview.getTransitionView().getHeight()) {
            return;
        }

        // On tablets that keep aspect in portrait, no transition is used, and the player launches
        // without one.
        if (ContextExtensionKt.isTablet(fragmentActivity) && isKeepAspectOnTabletPortrait()) {
            return;
        }

        activityOptionsCompatForPreviewTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(
                fragmentActivity, preview.getTransitionView(), preview.getTransitionView().getTransitionName()
        );

        // A failed capture leaves transitionBitmap at its previous value.
        try {
            transitionBitmap = preview.getCurrentBitmap();
        } catch (Exception ignore) {
        }
    }

    /**
     * @param status 플레이어 진입 경로 구분 {@link IxmeRioAnalytics.From}
     */
    public static void setFromForAnalytics(@NonNull IxmeRioAnalytics.From status) {
        // The enum name is lowercased, for example SDK_PREVIEW becomes "sdk_preview".
        queryParameters.put("_from", status.name().toLowerCase(Locale.ROOT));
    }

    public static void addParameter(String key, String value) {
        queryParameters.put(key, value);
    }

    public static void removeParameter(String key) {
        queryParameters.remove(key);
    }

    public static void clearParameters() {
        queryParameters.clear();
    }

    /**
     * 한 번만 사용되는 파라미터 제거
     */
    public static void volatilizeParameters() {
        // These two keys are one-shot; buildIxmeRioUri calls this after every build.
        queryParameters.remove("_from");
        queryParameters.remove("referrer");
    }

    /**
     * 설정된 파라미터로 플레이어 url 을 만든다.
     */
    public static Uri buildIxmeRioUri() {
        String currentEndpoint = getEndpoint();
        // A null or empty endpoint both select the built-in landing page.
        String url = currentEndpoint != null && !currentEndpoint.isEmpty() ? currentEndpoint : "https://www.stream.example/v1/sdk.html";

        // Values held by IxmeRioCommon overwrite any "ak", "tk" or "adId" written straight into
        // queryParameters. A null from IxmeRioCommon leaves the existing entry in place.
        String accessKey = IxmeRioCommon.getAccessKey();
        if (accessKey != null) {
            queryParameters.put("ak", accessKey);
        }
        String userJWT = IxmeRioCommon.getUserJWT();
        if (userJWT != null) {
            queryParameters.put("tk", userJWT);
        }
        String adId = IxmeRioCommon.getAdId();
        if (adId != null) {
            queryParameters.put("adId", adId);
        }

        // The package versionName is looked up only while the app version is unset or empty. Once
        // written, it stays in queryParameters for later builds. A lookup failure is logged, and
        // the URL is then built without it.
        String appVersion = queryParameters.get(APP_VERSION);
        if (appVersion == null || appVersion.isEmpty()) {
            try {
                if (application != null) {
                    PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                    queryParameters.put(APP_VERSION, packageInfo.versionName);
                }
            } catch (Exception e) {
                TimberExtensionKt.error(e);
            }
        }

        // An entry point that was recorded beforehand, such as sdk_preview from a preview touch,
        // is kept. Otherwise sdk_direct is used.
        if (!queryParameters.containsKey("_from")) {
            setFromForAnalytics(IxmeRioAnalytics.From.SDK_DIRECT);
        }

        // buildUpon keeps any query already present in the endpoint and appends the stored
        // parameters after it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // HashMap iteration order is unspecified, so the order of query parameters can differ
        // between builds. Readers of the URL must look values up by name, not by position.
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // "version" is appended after the map entries. A "version" key placed in queryParameters
        // through addParameter would appear twice in the query.
        builder.appendQueryParameter("version", "1.4.7");
        // "_from" and "referrer" are dropped after every build, so each applies to exactly one
        // URL. A referrer stored by a play overload is used by the launch that follows it. The
        // next build, whether from makeLandingUrl, intentPlay, the preview service or the
        // change-user broadcast, falls back to sdk_direct and carries no referrer.
        volatilizeParameters();
        return builder.build();
    }

    public static int increaseOverlayPermissionRequestCount() {
        // Pre-increment, so the first call returns 1.
        return ++overlayPermissionRequestCount;
    }

    public static void resetOverlayPermissionRequestCount() {
        overlayPermissionRequestCount = 0;
    }

    @Deprecated
    @Nullable
    public static String getUiMessage(@NonNull UiMessageType type) {
        switch (type) {
            case NOT_SUPPORT_PIP:
                return notSupportPipMessage;
            default:
                return null;
        }
    }

    @Deprecated
    public static void setUiMessage(@NonNull UiMessageType type, @StringRes int resId) {
        if (application == null) {
            return;
        }

        switch (type) {
            case NOT_SUPPORT_PIP:
                notSupportPipMessage = application.getString(resId);
                break;
            default:
                break;
        }
    }

    @Deprecated
    public static void setUiMessage(@NonNull UiMessageType type, @NonNull String message) {
        switch (type) {
            case NOT_SUPPORT_PIP:
                notSupportPipMessage = message;
                break;
            default:
                break;
        }
    }

    @Keep
    public enum PlayerLifecycle {
        CREATED("CREATED"),
        CLOSING("CLOSING"),
        DESTROYED("DESTROYED");

        public String text;

        PlayerLifecycle(@NonNull String text) {
            this.text = text;
        }

        @NonNull
        public String getText() {
            return text;
        }
    }

    @Keep
    public enum ActionType {
        PIP(0),
        KEEP(1),
        CLOSE(2);

        public int type;

        ActionType(int type) {
            this.type = type;
        }

        public static ActionType getType(int value) {
            // 1 maps to KEEP and 2 to CLOSE. Any other value, including 0 and negatives, maps to
            // PIP.
            return value != 1 ? value != 2 ? PIP : CLOSE : KEEP;
        }

        public int getValue() {
            return type;
        }
    }

    @Deprecated
    @Keep
    public enum UiMessageType {
        NOT_SUPPORT_PIP(0);

        public int type;

        UiMessageType(int type) {
            this.type = type;
        }
    }

    @Keep
    public enum Status {
        None,
        PIP,
        Full
    }

    @Keep
    public enum CouponPopupStatus {
        SHOW,
        HIDE,
        KEEP
    }

    @Keep
    public enum CouponPopupResultAlertType {
        ALERT,
        TOAST
    }
}
