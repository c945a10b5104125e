/*
 * Builds the app-update alert shown at start-up. newInstance stores the days left before a forced
 * update, and whether a parking ticket is active, in the arguments Bundle. onCreateDialog reads
 * them back to choose between an optional prompt and a forced one. In both cases the positive
 * button opens the app's own store page and finishes the host activity.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.common.helper.CallHelper
import de.elnovel.parken.handyparken.common.helper.GooglePlayHelper

/**
 *
 * A simple [DialogFragment] subclass.
 * Use the [AppUpdateDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AppUpdateDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments default to 0, which selects the forced branch below. For example,
        // newInstance(3, false) gives the optional prompt, and newInstance(0, true) gives the
        // forced prompt with the hotline button.
        val daysToForceUpdate = arguments?.getInt(DAYS, 0) ?: 0
        val hasActiveParkingTicket = arguments?.getBoolean(ACTIVE_TICKET, false) ?: false

        val builder = AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
        val dialogBuilder = builder.setTitle(R.string.hint.vialog(context!!))
            .setPositiveButton(R.string.app_update_update) { _, _ ->
                GooglePlayHelper.openAppDetails(context!!, context!!.packageName)
                activity?.finish()
            }
        // Any positive day count makes the update optional: the dialog gets a cancel button that
        // only dismisses it, and the builder is marked cancelable.
        if (daysToForceUpdate > 0) {
            dialogBuilder
                .setMessage(R.string.app_update_optional_msg.vialog(context!!))
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(true)
        } else {
            dialogBuilder.setMessage(R.string.app_update_force_msg.vialog(context!!))
                .setCancelable(false)
            // With an active ticket, the forced message set just above is replaced by one that
            // appends the addendum and the hotline number. The negative button then dials that
            // number instead of dismissing.
            if (hasActiveParkingTicket) {
                val message = getString(R.string.app_update_force_msg) +
                        getString(R.string.app_update_force_msg_addendum) +
                        " " +
                        getString(R.string.legal_hotline_number)
                dialogBuilder
                    .setMessage(message.vialog(context!!))
                    .setNegativeButton(R.string.app_update_hotline) { _, _ ->
                        CallHelper.openCallApp(context!!, getString(R.string.legal_hotline_number))
                    }
            }
        }
        return dialogBuilder.create()
    }

    companion object {
        private const val DAYS: String = "DAYS"
        private const val ACTIVE_TICKET: String = "ACTIVE_TICKET"

        fun newInstance(daysToForceUpdate: Int, hasActiveParkingTicket: Boolean): AppUpdateDialogFragment {
            val args = Bundle()
            args.putInt(DAYS, daysToForceUpdate)
            args.putBoolean(ACTIVE_TICKET, hasActiveParkingTicket)

            val appUpdateDialog = AppUpdateDialogFragment()
            appUpdateDialog.isCancelable = false
            appUpdateDialog.arguments = args

            return appUpdateDialog
        }
    }

}
