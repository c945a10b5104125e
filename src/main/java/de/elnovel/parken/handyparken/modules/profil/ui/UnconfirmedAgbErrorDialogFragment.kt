/*
 * Reports an unconfirmed AGB error and lets the user either go to the AGB confirmation through the
 * injected MainNavigator or postpone it.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import org.koin.android.ext.android.inject

class UnconfirmedAgbErrorDialogFragment : BaseDialogFragment() {

    private val mainNavigator: MainNavigator by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is detached when the dialog is created.
        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog).apply {
            setTitle(R.string.error_agb_title)
            setMessage(R.string.profile_error_unconfirmed_agb)
            setPositiveButton(R.string.confirm_agb_title) { dialog, which ->
                mainNavigator.renderConfirmAgbs()
            }
            // The empty handler still shows the button, and AlertDialog dismisses itself on the
            // click.
            setNegativeButton(R.string.not_now) { dialog, which -> }
        }.create()
    }

}
