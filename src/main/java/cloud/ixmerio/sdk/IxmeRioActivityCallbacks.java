/*
 * Keeps an overlay-permission result launcher for each AppCompatActivity and points
 * IxmeRio.overlayPermissionRequestResult at the one for the activity most recently created or
 * resumed. When the permission comes back granted, the preview is reopened. When an activity is
 * destroyed, its launcher is dropped. If auto-close is enabled and no app activity besides the
 * player remains, a close broadcast is posted to the main looper.
 */
package cloud.ixmerio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import cloud.ixmerio.sdk.extension.TimberExtensionKt;

class IxmeRioActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Entries are added in onActivityCreated and removed in onActivityDestroyed, so the map holds
     * only activities that have not yet been destroyed.
     */
    private final Map<Activity, ActivityResultLauncher<Intent>> overlayPermissionLaunchers = new HashMap<>();

    public IxmeRioActivityCallbacks() {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Activities other than AppCompatActivity get no launcher and leave the shared reference
        // pointing at the last AppCompatActivity's launcher.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        // registerForActivityResult must be called before the activity is started, and
        // onActivityCreated runs during onCreate. Each AppCompatActivity keeps its own
        // launcher, and the most recently created or resumed one owns the shared reference.
        ActivityResultLauncher<Intent> launcher = appCompatActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // 권한을 얻었으면 preview 를 다시 띄운다.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(activity)) {
                // The count is reset only once permission is granted. The preview reopens with the
                // "ck" that showPreview stored before asking for permission.
                IxmeRio.resetOverlayPermissionRequestCount();
                IxmeRio.showPreview(IxmeRio.queryParameters.get("ck"));
            }
        });
        overlayPermissionLaunchers.put(activity, launcher);
        IxmeRio.overlayPermissionRequestResult = launcher;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        TimberExtensionKt.debug("onActivityStarted");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // An activity with no launcher, such as a non-AppCompat one, leaves the shared reference
        // unchanged.
        ActivityResultLauncher<Intent> launcher = overlayPermissionLaunchers.get(activity);
        if (launcher != null) {
            IxmeRio.overlayPermissionRequestResult = launcher;
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        TimberExtensionKt.debug("onActivityPaused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        TimberExtensionKt.debug("onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        TimberExtensionKt.debug("onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityResultLauncher<Intent> launcher = overlayPermissionLaunchers.remove(activity);
        // The shared reference is cleared only when it belongs to the destroyed activity, so
        // another live activity's launcher is kept.
        if (launcher != null && IxmeRio.overlayPermissionRequestResult == launcher) {
            IxmeRio.overlayPermissionRequestResult = null;
        }

        if (IxmeRio.application == null) {
            return;
        }

        TimberExtensionKt.debug("onActivityDestroyed - " + activity.getLocalClassName() + " / " + IxmeRio.application.getPackageName());

        // 앱이 종료되었을 경우 자동으로 플레이어 종료
        if(IxmeRio.isAutoCloseWhenAppDestroyed() && !IxmeRio.isAlive(IxmeRio.application)) {
            // isAlive sums the activities across app tasks and skips a task whose single activity
            // is the player. A total of 0 means only the player is left, so the player is closed.
            new Handler(Looper.getMainLooper()).post(new ActivityCloseRunnable(activity));
        }
    }

    private static class ActivityCloseRunnable implements Runnable {
        private Activity activity;

        ActivityCloseRunnable(Activity activity) {
            this.activity = activity;
        }

        public void run() {
            sendActivityCloseBroadcast(this.activity);
        }
    }

    /**
     * 플레이어 종료 broadcast 를 보낸다.<br>
     */
    private static void sendActivityCloseBroadcast(Activity activity) {

        // This uses the same action as IxmeRio.close, so the player handles both paths in the same
        // way.
        final Intent intent = new Intent( "cloud.ixmerio.sdk.ACTION_CLOSE" )
                .setPackage( activity.getPackageName() );

        LocalBroadcastManager.getInstance( IxmeRio.application ).sendBroadcast( intent );
    }
}
