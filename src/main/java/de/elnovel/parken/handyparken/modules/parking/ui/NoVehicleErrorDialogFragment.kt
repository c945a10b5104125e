/*
 * Shows a fixed error dialog for a missing vehicle and reads no arguments. The positive button
 * opens the vehicles profile screen through the injected navigator. The negative button only
 * closes the dialog, since AlertDialog buttons dismiss it by default.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import org.koin.android.ext.android.inject

class NoVehicleErrorDialogFragment : BaseDialogFragment() {

    private val mainNavigator: MainNavigator by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws NullPointerException if the fragment is not attached.
        val builder = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
        builder.setTitle(R.string.error_generic_title)
        builder.setMessage(R.string.parking_ticket_checkout_error_no_vehicle)

        builder.setPositiveButton(R.string.parking_ticket_checkout_register_vehicle) { _, _ ->
            mainNavigator.renderVehiclesProfileScreen()
        }
        builder.setNegativeButton(R.string.not_now) { _, _ ->
            // Do nothing
        }

        return builder.create()
    }
}
