package de.elnovel.parken.handyparken.common.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes

/**
 * Extension function to fade a view by another view
 */
@Synchronized fun View.crossFade(appear: View) {
    // Cancel all animation that are in the process of running if any
    this.animate().cancel()
    // Cancel both first so an earlier cross-fade stops changing alpha while this one starts.
    appear.animate().cancel()
    this.clearAnimation()
    appear.clearAnimation()

    // Both fades use the platform's short animation time, so they run in step.
    val shortAnimationDuration = appear.resources.getInteger(android.R.integer.config_shortAnimTime)

    // Prepare the view we should fade "in"
    appear.alpha = 0f
    // Alpha is set to 0 before the view is made visible, so it never shows at full opacity first.
    appear.visibility = View.VISIBLE

    // Animate the content view to 100% opacity, and clear any animation listener set on the view.
    appear.animate()
        .alpha(1f)
        .setDuration(shortAnimationDuration.toLong())
        .setListener(null)

    // Animate the loading view to 0% opacity. After the animation ends, set its visibility to GONE as an optimization step (it won't participate in layout passes, etc.)
    this.animate()
        .alpha(0f)
        .setDuration(shortAnimationDuration.toLong())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Alpha goes back to 1 after hiding. Otherwise a later visibleOrGone(true) would
                // show a fully transparent view.
                this@crossFade.visibility = View.GONE
                this@crossFade.alpha = 1f
            }
        })
}


/**
 * Gets a string from the resources using the view context
 * @param resId The StringResource to fetch
 * @return The fetched string.
 */
fun View.getString(@StringRes resId: Int) = this.context.getString(resId)

/**
 * Gets a text from the resources using the view context
 * @param resId The StringResource to fetch
 * @return The fetched text string.
 */
fun View.getText(@StringRes resId: Int) = this.context.getText(resId)

fun View.toggleVisibility() {
    // INVISIBLE counts as not visible, so toggling an INVISIBLE view makes it VISIBLE.
    this.visibility = if (this.visibility == View.VISIBLE) { View.GONE } else { View.VISIBLE }
}

fun View.visibleOrGone(visible: Boolean) {
    this.visibility = if (visible) { View.VISIBLE } else { View.GONE }
}

fun View.visibleOrInvisible(visible: Boolean) {
    // INVISIBLE keeps the view's layout space, unlike GONE in visibleOrGone.
    this.visibility = if (visible) { View.VISIBLE } else { View.INVISIBLE }
}

/**
 * Hides the soft keyboard that the view's window shows.
 */
fun hideSoftKeyboard(view: View, context: Context) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideSoftKeyboardOfView")
fun View.hideSoftKeyboard(context: Context) = hideSoftKeyboard(this, context)
