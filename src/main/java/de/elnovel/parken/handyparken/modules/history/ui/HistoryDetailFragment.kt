/*
 * Shows one history parking ticket in a full-screen bottom-sheet dialog, either as a receipt or as
 * a plain detail view depending on a boolean argument. setupDialog builds the views before
 * attaching the presenter, which then pushes states into render, and onDismiss detaches it. The
 * click streams come straight from views inside the dialog.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.modules.history.model.HistoryState
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateClose
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateParkschein
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import kotlinx.android.synthetic.main.history_detail_fragment.*
import kotlinx.android.synthetic.main.history_detail_fragment.view.*
import org.koin.android.ext.android.inject

class HistoryDetailFragment : BaseBottomSheetDialog(), HistoryDetailView {

    companion object {
        const val ARGUMENT_RECEIPT = "ARGUMENT_RECEIPT"

        fun newInstance(receipt: Boolean): HistoryDetailFragment {
            val args = Bundle()
            args.putBoolean(ARGUMENT_RECEIPT, receipt)

            val fragment = HistoryDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * requireDialog throws while no dialog exists, so these streams may only be requested once
     * setupDialog has created it.
     */
    override fun clickLocation() = requireDialog().current_location_map_button.clicks()
    override fun clickVeto() = requireDialog().veto.clicks()


    private val presenter: HistoryDetailPresenter by inject()

    // The content view is set on the dialog in setupDialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.history_detail_fragment, null)
        dialog.setContentView(contentView)

        setFullScreen(contentView)
        // newInstance(true) gets the receipt title, while false or missing arguments get the plain
        // title.
        initToolbar(contentView.toolbar,
                if (isReceipt())R.string.history_detail_title_receipt else R.string.history_detail_title,
                R.drawable.ic_action_close)

        // Must come after setContentView, because attaching makes the presenter request the click
        // streams at once, and those look up views inside the dialog.
        presenter.attachView(this)

    }


    private fun isReceipt(): Boolean {
        // False when the arguments are missing or lack the key.
        return arguments?.getBoolean(ARGUMENT_RECEIPT) ?: false
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Pairs with the attach in setupDialog, so the presenter is released when this dialog goes
        // away.
        presenter.detachView()
        super.onDismiss(dialog)
    }

    private fun renderParkschein(parkschein: ParkingTicket) {
        // A ticket without a user location or address shows an empty street.
        dialog?.findViewById<TextView>(R.id.address)?.text = parkschein.userLocation?.address?.street ?: ""
        dialog?.history_parking_ticket_info_view?.render(parkschein)

        // Receipt mode shows the location row and hides veto, and detail mode does the reverse.
        if (isReceipt()) {
            dialog?.location?.visibility = View.VISIBLE
            dialog?.veto?.visibility = View.GONE
            dialog?.inapp_rating_view?.show(true, null)
        } else {
            dialog?.location?.visibility = View.GONE
            dialog?.veto?.visibility = View.VISIBLE
            dialog?.inapp_rating_view?.show(false, null)
        }


    }

    override fun render(historyState: HistoryState) {
        when (historyState) {
            is HistoryStateParkschein -> {
                renderParkschein(historyState.parkingTicket)
            }
            is HistoryStateClose -> {
                this.dismiss()
            }
            else -> {}
        }
    }
}
