/*
 * Shows an alert telling the user their session has expired, and hands control to the injected
 * MainNavigator to render the login dialog when the single button is pressed. The dialog is only
 * non-cancelable when built through newInstance.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import org.koin.android.ext.android.inject

class SessionExpiredDialogFragment : DialogFragment() {

    companion object {

        const val TAG = "SessionExpiredDialogFragment"

        fun newInstance(): SessionExpiredDialogFragment {
            val dialog = SessionExpiredDialogFragment()
            // The flag is set here and not in onCreateDialog, so a fragment made with the plain
            // constructor can still be dismissed by back or an outside tap.
            dialog.isCancelable = false
            return dialog
        }
    }

    private val mainNavigator: MainNavigator by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(
            activity,
            R.style.HandyParkenAlertDialog
        )
            .setTitle(R.string.hint.vialog(context!!))
            .setMessage(R.string.error_session_expired.vialog(context!!))
            .setPositiveButton(R.string.ok) { dialog, which -> mainNavigator.renderMLoginLoginDialog() }
            .create()
    }
}
