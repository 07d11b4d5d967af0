/*
 * Sorts the outcome of a runtime permission request inside an activity whose window lets touches
 * pass through. When results arrive, the app's own target SDK is looked up first. If it targets
 * below API 23, every requested permission is counted as denied without reading the grant codes.
 * Otherwise each permission is filed as granted or denied by its matching grant code.
 */
package cloud.ixmerio.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * @class IxmeRioPermissionActivity
 * @brief System Permission Check UI
 */
public final class IxmeRioPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public IxmeRioPermissionActivity() {
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // FLAG_NOT_TOUCHABLE makes the window ignore touch input, so touches reach whatever lies
        // beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                                 @NonNull final String[] permissions,
                                                 @NonNull final int[] grantResults) {
        final List<String> permitList = new LinkedList<>();
        final List<String> denyList = new LinkedList<>();

        // This stays false if the package lookup below throws, so the per-permission sorting path
        // is taken.
        boolean isBefore23 = false;

        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion; // targetSdkVersion 23(Android 6.0) 미만 체크로직

            // Build.VERSION_CODES.M is API 23; for example, a target of 22 sets the flag.
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                isBefore23 = true;
            }
        } catch (PackageManager.NameNotFoundException error) {
            // treated as targetSdkVersion 23 or higher
        }


        if (isBefore23) {
            // Below API 23 the grantResults array is not consulted at all.
            denyList.addAll(Arrays.asList(permissions));
        } else {
            // Both arrays are indexed by the same i, so grantResults must be at least as long as
            // permissions.
            for (int i = 0; i < permissions.length; ++i) {
                final String permission = permissions[i];
                final int grantResult = grantResults[i];

                switch (grantResult) {
                    case PackageManager.PERMISSION_GRANTED:
                        permitList.add(permission);
                        break;
                    case PackageManager.PERMISSION_DENIED:
                    // A denial through app ops is filed the same as an ordinary denial.
                    case PermissionChecker.PERMISSION_DENIED_APP_OP:
                        denyList.add(permission);
                        break;
                    // Any other grant code puts the permission in neither list.
                    default:
                        break;
                }
            }
        }

    }


}
