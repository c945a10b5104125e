/*
 * Shows a non-cancelable alert with popup text taken from its arguments, and reports the user's
 * choice for that popup id through the acknowledge use case. newInstance packs the id, content and
 * optional link into the bundle, and onCreateDialog reads them back and picks the buttons by
 * whether a link is present. The positive button sends true, and either opens the link or
 * dismisses the dialog. The negative button sends false and dismisses.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.main.main.domain.AcknowledgeCustomerCommunicationUseCase
import org.koin.android.ext.android.inject
import timber.log.Timber

class CustomerCommunicationDialogFragment : DialogFragment() {

    private val acknowledgeCustomerCommunicationUseCase: AcknowledgeCustomerCommunicationUseCase by inject()

    /**
     * If no installed app can handle the parsed URI, the ActivityNotFoundException is logged
     * instead of being thrown.
     */
    private fun openLinkInBrowser(link: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Timber.e(exception, "Maybe wrong or incomplete URL scheme?")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // newInstance stored the Long id as a string, so 42L is read back as "42". Missing
        // arguments give an empty id and empty content.
        val id = arguments?.getString(ID, "") ?: ""
        val content = arguments?.getString(CONTENT, "") ?: ""
        // A null link selects the button pair without a website option.
        val link = arguments?.getString(LINK, null)
        val builder = AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
            .setTitle(R.string.customer_communication_dialog_title.vialog(context!!))
            .setMessage(content)

        if (link != null) {
            builder.setPositiveButton(R.string.customer_communication_website) { _, _ ->
                Timber.i("Sending flag to not show popup again")
                // The acknowledgement is only subscribed to. The browser opens without waiting for
                // its result.
                acknowledgeCustomerCommunicationUseCase.execute(id, true).subscribe()
                openLinkInBrowser(link)
            }.setNegativeButton(R.string.customer_communication_ignore) { dialog, _ ->
                Timber.i("Sending flag to show popup again after timeout period")
                acknowledgeCustomerCommunicationUseCase.execute(id, false).subscribe()
                dialog.dismiss()
            }
        } else {
            builder.setPositiveButton(R.string.customer_communication_do_not_show_again) { dialog, _ ->
                Timber.i("Sending flag to not show popup again")
                acknowledgeCustomerCommunicationUseCase.execute(id, true).subscribe()
                dialog.dismiss()
            }.setNegativeButton(R.string.customer_communication_close) { dialog, _ ->
                Timber.i("Sending flag to show popup again after timeout period")
                acknowledgeCustomerCommunicationUseCase.execute(id, false).subscribe()
                dialog.dismiss()
            }
        }

        return builder.create()
    }

    companion object {
        private const val ID = "ID"
        private const val CONTENT = "CONTENT"
        private const val LINK = "LINK"

        fun newInstance(id: Long, content: String, link: String?): CustomerCommunicationDialogFragment {
            val args = Bundle().apply {
                putString(ID, id.toString())
                putString(CONTENT, content)
                putString(LINK, link)
            }
            return CustomerCommunicationDialogFragment().apply {
                // Back presses cannot close the dialog, so leaving it goes through one of the
                // buttons, and each button sends an acknowledgement.
                isCancelable = false
                arguments = args
            }
        }
    }
}
