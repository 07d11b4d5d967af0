/*
 * Activity and Context helpers for reading screen metrics, controlling system bars, and reading
 * device settings. Sizes come from system dimension resources, display metrics or window insets.
 * These values can depend on when they are read; for example, getNotchHeight gives 0 until the
 * window has insets. showSystemUI and hideSystemUI mirror each other: each sets the legacy
 * visibility flags below API 30 and always uses the insets controller.
 */
package cloud.ixmerio.sdk.common.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Context.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the system resource is absent, and the check below turns that
    // case into a height of 0.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

fun Activity.getSoftNavigationHeight() : Int{
    val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    // This lookup has no check for 0, so it relies on the platform defining
    // config_showNavigationBar.
    return if (resources.getBoolean(id)) {
        // getting soft navigation bars height
        val heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        resources.getDimensionPixelOffset(heightId)
    } else {
        0
    }
}

/**
 * The mask isolates the screen size bits, so only LARGE or XLARGE layouts count as tablets.
 */
fun Context.isTablet() = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE || resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE


fun Context.showShareDialog(shareUrl: String) {
    // Skips the chooser when the context is an activity that is already finishing.
    if (this is Activity && this.isFinishing) return
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, shareUrl)
        type = "text/plain"
    }

    // A null title lets the system choose the chooser's heading.
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun Context.screenWidth() = resources.displayMetrics.widthPixels

fun Context.screenHeight() = resources.displayMetrics.heightPixels

fun Activity.getRotation() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On API 30 and above the activity's display can be null, for example before the activity
        // is attached, and then rotation 0 is reported.
        display?.rotation ?: Surface.ROTATION_0
    } else {
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.rotation
    }

fun Activity.getNotchHeight(): Int {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        // rootWindowInsets is null until the decor view is attached, which gives 0. Only the
        // height of the first cutout rectangle is used.
        val displayCutout = window.decorView.rootWindowInsets?.displayCutout ?: return 0
        if (displayCutout.boundingRects.size > 0) {
            return displayCutout.boundingRects[0].height()
        }
    }
    return 0
}

/**
 * A value of 1 means auto-rotate is on. getInt without a default throws SettingNotFoundException
 * if the setting is missing.
 */
fun Activity.isRotationScreenEnabled() =
    Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION).toInt() == 1


fun Activity.showSystemUI() {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
        // Clearing the flags undoes the legacy fullscreen flags set by hideSystemUI.
        window.decorView.systemUiVisibility = 0
    }

    WindowCompat.setDecorFitsSystemWindows(window, true)
    ViewCompat.getWindowInsetsController(window.decorView)?.let {
        it.show(WindowInsetsCompat.Type.systemBars())
    }
}

fun Activity.hideSystemUI() {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    WindowCompat.setDecorFitsSystemWindows(window, false)
    ViewCompat.getWindowInsetsController(window.decorView).let {
        // This return leaves hideSystemUI, so bars are left as they are when no controller exists.
        if(it == null) return
        // Configure the behavior of the hidden system bars
        it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Hide both the status bar and the navigation bar
        it.hide(WindowInsetsCompat.Type.systemBars())
    }
}

fun Activity.makeStatusBarTransparent() {
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.TRANSPARENT
        // This assignment replaces all existing visibility flags. From API 23 the light status bar
        // flag also makes the status bar icons dark, so they stay visible over a light background.
        decorView.systemUiVisibility = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }
}

fun Context.getPackageInfo(): PackageInfo {
    // API 33 replaced the int flags overload with PackageInfoFlags, and both branches ask for no
    // extra fields.
    return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        packageManager.getPackageInfo(packageName, 0)
    }
}
