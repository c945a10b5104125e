/*
 * Base bottom-sheet dialog that reports its screen identifier on every start. It adds a toolbar
 * helper whose navigation button dismisses the sheet. setFullScreen stretches the sheet to the
 * screen height without bars, opens it expanded and attaches a callback that dismisses the dialog
 * when the sheet is dragged to hidden.
 */
package de.elnovel.parken.handyparken.common.ui

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.screenHeightWithoutBars
import de.elnovel.parken.handyparken.common.ui.interfaces.IBaseFragment
import de.elnovel.parken.handyparken.main.navigation.domain.UpdateVisibleScreenUseCase
import org.koin.android.ext.android.inject
import timber.log.Timber

open class BaseBottomSheetDialog : BottomSheetDialogFragment(), IBaseFragment {

    /**
     * The hosting activity must be a BaseActivity, otherwise the cast throws.
     */
    protected val baseActivity: BaseActivity
        get() = this.activity as BaseActivity

    private val updateVisibleScreenUseCase: UpdateVisibleScreenUseCase by inject()

    /**
     * This callback is attached only in setFullScreen. Dismissing on STATE_HIDDEN removes the
     * fragment instead of leaving an invisible dialog behind.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    protected fun initToolbar(toolbar: Toolbar, @StringRes titleResId: Int, @DrawableRes navigationResId: Int) {
        // The safe call skips the title on toolbars that have no toolbar_title view.
        toolbar.findViewById<TextView>(R.id.toolbar_title)?.setText(titleResId)
        toolbar.setNavigationIcon(navigationResId)
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The result is subscribed without handlers. Anything thrown while executing or
            // subscribing is logged at debug level so it cannot break onStart.
            updateVisibleScreenUseCase.execute(screenIdentifier()).subscribe()
        } catch (t: Throwable) {
            Timber.d(t, "visible screen update failed")
        }
    }

    /**
     * view must already have a parent, the sheet container, and the fragment must be attached to
     * an activity because of activity!!.
     */
    protected fun setFullScreen(view: View) {
        val screenHeightWithoutBars = activity!!.screenHeightWithoutBars()
        // Returns without changes when the container is not inside a CoordinatorLayout.
        if ((view.parent as View).layoutParams !is CoordinatorLayout.LayoutParams) {
            return
        }
        val params = (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(bottomSheetCallback)
            // Peek height equals the full available height, so a collapsed sheet looks the same as
            // an expanded one; with 1800 px available, the sheet peeks at 1800 px.
            behavior.peekHeight = screenHeightWithoutBars
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        val parentView = view.parent as View
        val bottomBehavior = BottomSheetBehavior.from(parentView)
        bottomBehavior.peekHeight = screenHeightWithoutBars
        bottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // The minimum height keeps the sheet at full height even when its content is shorter.
        parentView.minimumHeight = screenHeightWithoutBars
    }
}
