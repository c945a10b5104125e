/*
 * Shows a login dialog that cannot be cancelled and offers login, register and close actions, and
 * passes each choice to a Listener. onCreateDialog inflates the layout, makes each control call
 * the matching Listener method and then dismiss the dialog, and shows it through showDialog before
 * returning it. The listener is looked up at click time, first in the parent fragment and then in
 * the hosting activity.
 */
package de.elnovel.mlogin.native_

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import de.elnovel.mlogin.R
import de.elnovel.mlogin.public_ui_elements.MLoginButton
import de.elnovel.mlogin.views.MImageView

class MLoginDialogFragment : DialogFragment() {

    interface Listener {
        fun onLoginDialogLogin()
        fun onLoginDialogRegister()
        fun onLoginDialogClose()
    }

    private fun getListener(): Listener? {
        // This runs on each click rather than being stored, so it follows the current host; if
        // neither host implements Listener, a click only dismisses the dialog.
        return parentFragment as? Listener ?: (activity as? Listener)
    }

    private fun showDialog(alertDialog: AlertDialog): AlertDialog {
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        // Together with setCanceledOnTouchOutside(false), this stops the back button and outside
        // taps from closing the dialog, so only the three controls end it.
        alertDialog.setCancelable(false)
        alertDialog.show()
        return alertDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = context!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        val builder = AlertDialog.Builder(context!!)
        val dialogView: View = inflater.inflate(R.layout.dialog_login, null)
        builder.setView(dialogView)

        val imgClose = dialogView.findViewById<MImageView>(R.id.img_close)
        val btnLogin = dialogView.findViewById<MLoginButton>(R.id.btn_login)
        val btnRegister = dialogView.findViewById<AppCompatButton>(R.id.btn_register)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)

        imgClose.setOnClickListener {
            getListener()?.onLoginDialogClose()
            alertDialog.dismiss()
        }

        btnLogin.setOnClickListener {
            getListener()?.onLoginDialogLogin()
            alertDialog.dismiss()
        }

        btnRegister.setOnClickListener {
            getListener()?.onLoginDialogRegister()
            alertDialog.dismiss()
        }

        return showDialog(alertDialog)
    }

    override fun onDestroyView() {
        // On a retained instance, the dialog's dismiss message is cleared so that dismissing the
        // dialog while its view is torn down is not reported back to the fragment.
        if (retainInstance) {
            val dialog = dialog

            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }
}
