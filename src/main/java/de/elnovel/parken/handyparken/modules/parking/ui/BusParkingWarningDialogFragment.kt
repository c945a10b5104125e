/*
 * Alert dialog warning about bus parking, with both buttons routed through the injected
 * MainNavigator. Relocating always opens location choice. Confirming continues to the parking
 * ticket checkout only when the dialog was built with newInstance(true). The flag travels in the
 * fragment arguments, so it survives the framework recreating the fragment.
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

class BusParkingWarningDialogFragment: BaseDialogFragment() {

    private val mainNavigator: MainNavigator by inject()

    companion object {
        private const val IS_CHECKOUT_WARNING = "IS_CHECKOUT_WARNING"

        fun newInstance(isCheckoutWarning: Boolean): BusParkingWarningDialogFragment {
            val arguments = Bundle()
            arguments.putBoolean(IS_CHECKOUT_WARNING, isCheckoutWarning)

            return BusParkingWarningDialogFragment().apply {
                this.arguments = arguments
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Nullable Boolean: with no arguments this is null, which the later == true check treats
        // like false.
        val isCheckoutWarning = arguments?.getBoolean(IS_CHECKOUT_WARNING)

        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog).apply {
            // The title is run through the vialog extension with this fragment's context rather
            // than set by resource id. context!! throws if the fragment is detached.
            setTitle(R.string.hint.vialog(this@BusParkingWarningDialogFragment.context!!))
            setMessage(R.string.location_warning_bus_parking)
            setNegativeButton(R.string.location_warning_relocate) { _, _ ->
                mainNavigator.renderChooseLocation()
            }
            setPositiveButton(R.string.loaction_warning_confirm) { _, _ ->
                if (isCheckoutWarning == true) {
                    mainNavigator.renderParkingTicketCheckout()
                }
            }
        }.create()
    }



}
