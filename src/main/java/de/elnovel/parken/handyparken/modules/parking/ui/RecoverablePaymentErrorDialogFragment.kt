/*
 * Error dialog for a payment authorization failure the user can act on. Its message is the text
 * ExceptionHelper maps from the error subtype, followed by a hint to check payment methods. Its
 * positive button passes the stored payload to MainNavigator's conflict resolution screen. Subtype
 * and payload arrive through newInstance and live in the fragment arguments. The negative button
 * only dismisses the dialog.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator

import org.koin.android.ext.android.inject

class RecoverablePaymentErrorDialogFragment: BaseDialogFragment() {

    private val mainNavigator: MainNavigator by inject()

    companion object {
        private const val ERROR_PAYLOAD = "ERROR_PAYLOAD"
        private const val ERROR_SUBTYPE = "ERROR_SUBTYPE"

        fun newInstance(errorSubtype: String, payload: String) = RecoverablePaymentErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ERROR_SUBTYPE, errorSubtype)
                putString(ERROR_PAYLOAD, payload)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is null when the arguments or the key are missing, and it is handed to the
        // navigator as is.
        val payload = arguments?.getString(ERROR_PAYLOAD)
        // The mapped text and the hint are joined directly with no separator, so any spacing must
        // come from the strings themselves. A missing subtype reaches the mapper as null.
        val errorMessage = ExceptionHelper.mapPaymentAuthorizationErrorSubtypeToErrorMessage(
            context!!,
            arguments?.getString(ERROR_SUBTYPE)
        ) + context!!.getString(R.string.check_payment_methods_hint)

        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
            .setTitle(R.string.error_generic_title)
            .setMessage(errorMessage)
            .setPositiveButton(
                R.string.check_payment_methods_link
            ) { _, _ ->
                mainNavigator.renderPaymentConflictResolutionScreen(payload)
            }
            .setNegativeButton(R.string.no) { _, _ -> }
            .create()
    }

}
