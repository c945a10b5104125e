/*
 * Builds an alert saying personal data is missing for payment, and offers to open the
 * personal-data screen. newInstance joins the keys of an optional error map into the arguments
 * bundle. onCreateDialog reads that string back and picks one of two message texts.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import org.koin.android.ext.android.inject

class MissingPersonalDataErrorDialogFragment : BaseDialogFragment() {

    private val mainNavigator by inject<MainNavigator>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is null only when newInstance got no map. An empty map yields an empty string,
        // which still takes the with-errors text.
        val errorMessage = arguments?.getString(ERROR_MESSAGE)
        val message = if (errorMessage != null) {
            getString(R.string.profile_error_missing_data_payment_with_errors, errorMessage)
        } else {
            getString(R.string.profile_error_missing_data_payment_no_errors)
        }
        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
                .setTitle(R.string.error_generic_title)
                .setMessage(message)
                .setPositiveButton(R.string.profile_edit_action) { _: DialogInterface, _: Int ->
                    mainNavigator.renderPersonalDataScreen()
                }
                .setNegativeButton(R.string.not_now) { _: DialogInterface, _: Int -> }
                .create()
    }

    companion object {
        private const val ERROR_MESSAGE = "ERROR_MESSAGE"

        fun newInstance(errors: Map<*, *>? = null): MissingPersonalDataErrorDialogFragment {
            val args = Bundle()
            // Only the map's keys are shown, joined by ". ". For example, {a=1, b=2} gives "a. b",
            // and the values are dropped.
            args.putString(ERROR_MESSAGE, errors?.keys?.joinToString(". "))
            return MissingPersonalDataErrorDialogFragment().apply { arguments = args }
        }
    }

}
