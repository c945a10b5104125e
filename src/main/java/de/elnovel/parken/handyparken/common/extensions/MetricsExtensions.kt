package de.elnovel.parken.handyparken.common.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

/** Extension helpers for converting between dp, sp and px */
fun Int.dp2px(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()
/**
 * This truncates instead of rounding, unlike dp2px above: 5 px at density 3.0 gives 1 dp (1.67 cut
 * down), while 3 dp at density 1.5 gives 5 px (4.5 + 0.5).
 */
fun Int.px2dp(context: Context): Int = (this / context.resources.displayMetrics.density).toInt()
fun Float.sp2px(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics).toInt()

/** Gets the full screen height */
fun Activity.fullHeight(): Int {
    val dm = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(dm)
    return dm.heightPixels
}

/** Gets the remaining window height */
fun Activity.screenHeightWithoutBars(): Int {
    var mHeight = fullHeight() - statusBarHeight()
    // This is true while the hide-navigation flag is clear. The navigation bar height is added
    // back only when that flag is set on the matched devices.
    val contentArea = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
    val isSamsungS8 = Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.MODEL.toLowerCase().contains("s8")
    if (isSamsungS8 && !contentArea) {
        mHeight += navigationBarHeight()
    }
    return mHeight
}

/** Gets the statusbar height */
fun Activity.statusBarHeight(): Int {
    var statusBarHeight = 0
    // The height counts only while the fullscreen flag is clear. Otherwise it returns 0.
    if (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimen, so the height stays 0.
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
    }
    return statusBarHeight
}

/** Gets the navigation bar height */
fun Activity.navigationBarHeight(): Int {
    var navigationBarHeight = 0
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        navigationBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return navigationBarHeight
}

/**
 * Gets the height (px) of the window visible area
 */
fun View.windowVisibleHeight(): Int {
    val r = Rect()
    this.getWindowVisibleDisplayFrame(r)
    // The result is the root view height minus the visible frame height: a 2000 px root with a
    // 1400 px visible frame gives 600.
    return this.rootView.height - (r.bottom - r.top)
}

/**
 * Gets the height (dp) of the window visible area
 */
fun View.windowVisibleHeightDP(context: Context): Int = this.windowVisibleHeight().px2dp(context)
