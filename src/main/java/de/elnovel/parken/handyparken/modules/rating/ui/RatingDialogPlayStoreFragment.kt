/*
 * Builds a two-button alert dialog: the positive button opens this app's details through
 * GooglePlayHelper, and the negative button only dismisses the dialog.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.GooglePlayHelper
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment

class RatingDialogPlayStoreFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): RatingDialogPlayStoreFragment {
            return RatingDialogPlayStoreFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Requires the fragment to be attached, because activity!! throws when it is not.
        val builder = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
        builder.setTitle(R.string.inapp_rating_good_dialog_title)
        builder.setMessage(R.string.inapp_rating_good_dialog_message)
        // Passes this app's package name, taken from the context; both !! throw if the fragment is
        // detached.
        builder.setPositiveButton(R.string.inapp_rating_good_dialog_positive) { _, _ ->
            GooglePlayHelper.openAppDetails(context!!, context?.packageName!!)
        }
        builder.setNegativeButton(R.string.not_now) { _, _ ->
                // nothing to do, the dialog just closes
        }

        return builder.create()
    }
}
