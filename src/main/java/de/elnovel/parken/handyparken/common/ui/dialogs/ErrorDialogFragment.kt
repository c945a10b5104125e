/*
 * Shows an error as an AlertDialog built from a title, a message and a retry flag that newInstance
 * stores in the fragment's arguments. With retry enabled, the dialog gets Retry and Cancel
 * buttons, and their clicks are pushed into the shared CancelRetrySubjectHolder subjects, so any
 * subscriber there learns the choice. Without retry, only an OK button appears, and its click
 * emits nothing.
 */
package de.elnovel.parken.handyparken.common.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.extensions.vialog

class ErrorDialogFragment : DialogFragment() {

    private fun positiveButtonAction(retry: Boolean) {
        if (retry) CancelRetrySubjectHolder.retrySubject.onNext(Any())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getString with a default returns the generic text when the key is missing or its
        // value is null, so a null title in the ErrorViewModel still shows a title; the empty
        // string applies only when there are no arguments at all.
        val titleStr = arguments?.getString(TAG_TITLE, getString(R.string.error_generic_title)) ?: ""
        val msgStr = arguments?.getString(TAG_MESSAGE, getString(R.string.error_generic)) ?: ""
        val retry = arguments?.getBoolean(TAG_RETRY, false) ?: false

        return AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
            .setTitle(titleStr.vialog(context!!))
            .setMessage(msgStr.vialog(context!!))
            .setPositiveButton(positiveButtonText(retry)) { _, _ -> positiveButtonAction(retry) }
            .apply {
                // Only retry dialogs get a Cancel button, and its click goes to cancelSubject
                // rather than retrySubject.
                if (retry) {
                    setNegativeButton(R.string.cancel)
                    { _, _ -> CancelRetrySubjectHolder.cancelSubject.onNext(Any()) }
                }
            }
            .create()
    }

    @StringRes
    private fun positiveButtonText(retry: Boolean): Int =
        when (retry) {
            true -> R.string.retry
            false -> R.string.ok
        }

    companion object {
        private const val TAG_TITLE = "title"
        private const val TAG_MESSAGE = "msg"
        private const val TAG_RETRY = "retry"

        fun newInstance(error: ErrorViewModel): ErrorDialogFragment {
            val args = Bundle()
            args.putString(TAG_TITLE, error.title)
            args.putString(TAG_MESSAGE, error.msg)
            args.putBoolean(TAG_RETRY, error.retryEnabled)

            val fragment = ErrorDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
