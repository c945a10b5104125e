/*
 * Shows the location warning alert and picks its message from two flags. newInstance stores the
 * flags in the fragment's arguments, and onCreateDialog reads them back. The negative button sends
 * the user to location selection through the injected navigator, and the positive one only closes
 * the dialog. Create it via newInstance, because a plain constructor leaves both flags reading as
 * false.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import org.koin.android.ext.android.inject

private const val SHOW_NEIGHBOURING_WARNING = "SHOW_NEIGHBOURING_WARNING"
private const val SHOW_ANWOHNERPARKEN_WARNING = "SHOW_ANWOHNERPARKEN_WARNING"

class LocationWarningDialogFragment : BaseDialogFragment() {

    private val mainNavigator: MainNavigator by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getBoolean yields false for a missing key, and the elvis covers absent arguments.
        val showNeighbouringWarning = arguments?.getBoolean(SHOW_NEIGHBOURING_WARNING) ?: false
        val showAnwohnerparkenWarning = arguments?.getBoolean(SHOW_ANWOHNERPARKEN_WARNING) ?: false
        // Example: both true gives the combined text, and neighbouring alone gives the
        // neighbouring text. The else branch covers Anwohnerparken alone and also both false.
        val messageRes = when {
            showNeighbouringWarning && showAnwohnerparkenWarning -> R.string.location_warning_neighbouring_and_anwohnerparken_dialog
            showNeighbouringWarning -> R.string.location_warning_neighbouring_dialog
            else -> R.string.location_warning_anwohnerparken_dialog
        }

        // Requires an attached fragment: activity!! and context!! throw NullPointerException
        // otherwise.
        val builder = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
        builder.setTitle(R.string.hint.vialog(context!!))
        builder.setMessage(messageRes)

        builder.setNegativeButton(R.string.location_warning_relocate) { _, _ ->
            mainNavigator.renderChooseLocation()
        }
        builder.setPositiveButton(R.string.loaction_warning_confirm) { _, _ ->
            // Do nothing
        }

        return builder.create()
    }

    companion object {
        fun newInstance(showNeighbouringWarning: Boolean, showAnwohnerparkenWarning: Boolean) = LocationWarningDialogFragment().apply {
            // Keeping the flags in arguments lets the framework restore them when it recreates the
            // fragment.
            arguments = Bundle().apply {
                putBoolean(SHOW_NEIGHBOURING_WARNING, showNeighbouringWarning)
                putBoolean(SHOW_ANWOHNERPARKEN_WARNING, showAnwohnerparkenWarning)
            }
        }

    }
}
