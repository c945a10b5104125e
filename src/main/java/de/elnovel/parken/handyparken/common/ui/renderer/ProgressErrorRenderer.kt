/*
 * Toggles an optional progress view and an optional inline error screen, and forwards error
 * dialogs to the hosting BaseActivity when the context is one. Either view may be null, and the
 * calls for a null view then do nothing. Cancel and retry clicks from those dialogs are read back
 * through the shared CancelRetrySubjectHolder subjects.
 */
package de.elnovel.parken.handyparken.common.ui.renderer

import android.content.Context
import android.view.View
import android.widget.TextView
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.dialogs.CancelRetrySubjectHolder
import io.reactivex.rxjava3.core.Observable

class ProgressErrorRenderer(
    private val context: Context,
    private val progressView: View? = null,
    private val errorScreen: View? = null
) {
    fun hideProgress() {
        if (progressView == null || progressView.visibility != View.GONE) {
            progressView?.visibility = View.GONE
        }
    }

    fun hideError() {
        (context as? BaseActivity)?.hideErrorDialog()
    }

    fun hideErrorScreen() {
        errorScreen?.let {
            errorScreen.visibility = View.GONE
        }
    }

    fun hideProgressAndError() {
        hideProgress()
        hideError()
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
        (context as? BaseActivity)?.hideErrorDialog()
    }

    fun showError(error: ErrorViewModel) {
        // A disabled error returns before anything changes, so the progress view keeps its current
        // visibility and no dialog is shown.
        if (error.disabled) {
            // error visuals are deactivated
            return
        }
        progressView?.visibility = View.GONE
        (context as? BaseActivity)?.showErrorDialog(error)
    }

    fun showErrorScreen(error: String) {
        if (errorScreen == null) {
            // error screen is not initialized
            return
        }
        hideProgress()

        errorScreen.findViewById<TextView>(R.id.error_screen_msg).text = error
        errorScreen.visibility = View.VISIBLE
    }

    /**
     * Each call wraps the same app-wide PublishSubject in a new shared observable, so every caller
     * sees clicks from any error dialog, and subscribers miss clicks emitted before they
     * subscribed.
     */
    fun clicksCancel(): Observable<Any> = CancelRetrySubjectHolder.cancelSubject.share()
    fun clicksRetry(): Observable<Any> = CancelRetrySubjectHolder.retrySubject.share()

}
