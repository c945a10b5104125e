package de.elnovel.parken.handyparken.common.extensions

import android.app.Activity
import android.view.View

import androidx.annotation.IdRes

import kotlin.LazyThreadSafetyMode

/**
 * Returns a lazy delegate to access the Activity's view.
 */
fun <T : View> Activity.bind(@IdRes idRes: Int): Lazy<T?> {
    // The lookup runs on first access, so the view must be inflated by then; an unknown id gives
    // null.
    return unsafeLazy { findViewById<T>(idRes) }
}

/**
 * No synchronization, so each delegate must only be read from one thread, normally the main thread
 * that owns the views.
 */
private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}

/**
 * Returns a lazy delegate to access the View's view.
 */
fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T?> {
    return unsafeLazy { findViewById<T>(idRes) }
}
