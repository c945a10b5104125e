package de.elnovel.parken.handyparken.common.ui.renderer

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import de.elnovel.parken.handyparken.R
import java.util.LinkedList
import java.util.Queue

/**
 * Error snackbars are shown one at a time. Later errors wait in the queue until the current one is
 * dismissed.
 */
class ProgressErrorSnackbarRenderer(val progressView: View, val rootView: View) {
    // the snackbar that is currently visible as error
    private var errorView: Snackbar? = null
    private data class SnackbarDetails (
        val message: String,
        val showDuration: Int,
        val actionResId: Int,
        val listener: ((View) -> Unit)?
    )
    private var snackbarQueue: Queue<SnackbarDetails> = LinkedList()

    private fun nextSnackbar() {
        /**
         * A visible snackbar blocks the next one. Its onDismissed callback clears errorView and
         * pulls the next entry while the root view is on screen: one made on a view that is gone
         * never shows and would hold the app's single snackbar slot, pushing later messages away.
         */
        if (errorView != null) return

        snackbarQueue.poll()?.let {
            val snackbar = Snackbar.make(rootView, it.message, it.showDuration)
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    errorView = null
                    if (rootView.isAttachedToWindow) nextSnackbar()
                }
            })

            val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
            // Raises the default line limit so long error messages, up to 50 lines, are not cut
            // off.
            textView.maxLines = 50

            // An action is added only for a positive resource id. The default of -1 means no
            // action.
            if (it.actionResId > 0) {
                snackbar.setAction(it.actionResId, it.listener?.let { listener ->
                    View.OnClickListener { view -> listener(view) }
                })
            }

            // show
            snackbar.show()
            // errorView is set only after show. The dismiss callback clears it again.
            errorView = snackbar
        }
    }

    fun renderProgress() {
        progressView.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressView.visibility = View.GONE
    }

    fun hideError() {
        // Dismisses only the visible snackbar. Its callback then shows the next queued error, if
        // any.
        errorView?.dismiss()
    }

    fun hideProgressAndError() {
        hideProgress()
        hideError()
    }

    fun renderError(msg: String, actionResId: Int = -1, listener: ((View) -> Unit)? = null) {
        progressView.visibility = View.GONE

        // A snackbar with an action stays until dismissed so the user can act on it. Others close
        // after LENGTH_LONG.
        val duration = if (actionResId > 0) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG

        snackbarQueue.offer(SnackbarDetails(msg, duration, actionResId, listener))
        nextSnackbar()
    }

    fun renderError(resId: Int) {
        val msg = progressView.context.getString(resId)
        renderError(msg)
    }

}
