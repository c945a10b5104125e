/*
 * Shows an alert with the user-not-18 profile error and a close button, and starts no navigation.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment

class UserNot18ErrorDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog).apply {
            setTitle(R.string.error_generic_title)
            setMessage(R.string.profile_error_user_not_18)
            // An empty lambda is enough, because AlertDialog closes itself after any button click.
            setNegativeButton(R.string.close) { dialog, which -> }
        }.create()
    }

}
