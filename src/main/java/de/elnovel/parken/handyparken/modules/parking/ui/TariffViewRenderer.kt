/*
 * Binds a Tariff onto a parking tariff layout. renderTariff sets the arc progress view's maximum
 * and its unbilled gaps, then fills the start, end and information sections in turn. renderAmount
 * and renderDuration update the checkout label and the progress value on their own and can be
 * called at any time. Every view is looked up by id on each call, so the only state held is the
 * root view and its context.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.format
import de.elnovel.parken.handyparken.common.extensions.isToday
import de.elnovel.parken.handyparken.common.extensions.rangeInMinutes
import de.elnovel.parken.handyparken.common.extensions.hhMMOClock
import de.elnovel.parken.handyparken.modules.parking.model.Tariff

class TariffViewRenderer(val view: View) {

    private val context = view.context

    /**
     * With a maxParkingDuration, shows its time and enables the end group, and shows the date only
     * when the end is not today. Without one, hides both texts and disables the group. Each branch
     * sets the visibility of every end view, so nothing left over from an earlier tariff stays on
     * screen.
     */
    private fun renderEnd(tariff: Tariff) {
        if (tariff.maxParkingDuration != null) {
            view.findViewById<TextView>(R.id.tariff_view_end_time).apply {
                text = tariff.maxParkingDuration.hhMMOClock(context)
                visibility = View.VISIBLE
            }
            view.findViewById<View>(R.id.tariff_view_end_group).isEnabled = true

            if (!tariff.maxParkingDuration.isToday()) {
                view.findViewById<TextView>(R.id.tariff_view_end_date).apply {
                    text = tariff.maxParkingDuration.format()
                    visibility = View.VISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.tariff_view_end_date).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.tariff_view_end_time).visibility = View.GONE
            view.findViewById<TextView>(R.id.tariff_view_end_date).visibility = View.GONE
            view.findViewById<View>(R.id.tariff_view_end_group).isEnabled = false
        }
    }

    private fun renderInformation(tariff: Tariff) {
        val infoView = view.findViewById<TariffInfoView>(R.id.tariff_view_info)
        val information = tariff.information
        // A null information object counts the same as one with no info, so the info view is
        // hidden.
        if (information?.hasInfo() == true) {
            infoView.visibility = View.VISIBLE
            infoView.render(information.shortInfo, information.description)
        } else {
            infoView.visibility = View.GONE
        }
    }

    private fun renderStart(tariff: Tariff) {


        // Follows renderEnd, but the start section has no group to enable or disable.
        if (tariff.start != null) {
            view.findViewById<TextView>(R.id.tariff_view_start_time).apply {
                text = tariff.start.hhMMOClock(context)
                visibility = View.VISIBLE
            }

            if (!tariff.start.isToday()) {
                view.findViewById<TextView>(R.id.tariff_view_start_date).apply {
                    text = tariff.start.format()
                    visibility = View.VISIBLE
                }
            } else {
                view.findViewById<TextView>(R.id.tariff_view_start_date).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.tariff_view_start_time).visibility = View.GONE
            view.findViewById<TextView>(R.id.tariff_view_start_date).visibility = View.GONE
        }
    }

    fun renderAmount(amount: String?) {
        var tariffAmount = context.getString(R.string.tariff_view_checkout_amount)
        // A null or empty amount leaves only the label text. Otherwise the amount goes on a second
        // line, so an amount "1.50" gives the label, a line break, then 1.50.
        if (amount?.isNotEmpty() == true) {
            tariffAmount = "$tariffAmount\n$amount"
        }
        view.findViewById<TextView>(R.id.tariff_view_start_checkout).text = tariffAmount
    }

    fun renderDuration(duration: Int) {
        view.findViewById<SegmentedArcProgressView>(R.id.tariff_view_progress).setProgress(duration)
    }

    /**
     * A null tariff throws at once, before any view is touched.
     */
    fun renderTariff(tariff: Tariff?) {
        if (tariff == null) {
            throw NullPointerException()
        }

        // Open tickets take their remaining minutes, so 90 from now gives 90. Other tickets take
        // the minutes between start and maxParkingDuration. If a needed value is missing, the
        // result is null and the view keeps its current maximum.
        val maxInt = when {
            tariff.openTicket && tariff.maxParkingDurationInMinutesFromNow != null -> {
                tariff.maxParkingDurationInMinutesFromNow.toInt()
            }
            !tariff.openTicket && tariff.start != null && tariff.maxParkingDuration != null -> {
                tariff.start.rangeInMinutes(tariff.maxParkingDuration)
            }
            else -> {
                null
            }
        }

        val sapv = view.findViewById<SegmentedArcProgressView>(R.id.tariff_view_progress)
        if (maxInt != null) {
            // The maximum is assigned only when it differs from the value the view already holds.
            if (sapv.maxProgress != maxInt) {
                if (sapv != null) {
                    sapv.maxProgress = maxInt
                }
            }
        }
        if (sapv != null) {
            // Missing unbilled intervals become an empty list, so gaps from an earlier tariff are
            // cleared.
            sapv.setGaps(tariff.unBilledIntervals ?: emptyList())
        }

        // The text sections are filled after the progress view has its maximum and gaps.
        renderStart(tariff)
        renderEnd(tariff)
        renderInformation(tariff)
    }

}
