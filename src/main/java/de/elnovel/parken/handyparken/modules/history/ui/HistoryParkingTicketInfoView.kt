/*
 * Fills a history ticket card from a ParkingTicket. render looks up child TextViews by id, so
 * those views must already be in this layout when it is called. The start labels are always
 * written. The end, license plate and ticket machine labels are written only when present;
 * otherwise they keep their earlier text.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.defaultLocale
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

import java.text.SimpleDateFormat

class HistoryParkingTicketInfoView : LinearLayout {
    /**
     * Feeds the date, startDay and endDay labels, while the 24-hour HH:mm formatter below feeds
     * the start and end time labels.
     */
    private val dateFormatter = SimpleDateFormat("dd.MM.yyyy", defaultLocale())
    private val timeFormatter = SimpleDateFormat("HH:mm", defaultLocale())

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun render(parkingTicket: ParkingTicket) {
        findViewById<TextView>(R.id.date).text = dateFormatter.format(parkingTicket.tariff?.start)
        findViewById<TextView>(R.id.start).text = context.getString(R.string.history_time, timeFormatter.format(parkingTicket.tariff?.start))
        findViewById<TextView>(R.id.startDay).text = dateFormatter.format(parkingTicket.tariff?.start)

        // Tickets without an end leave the end and endDay labels untouched.
        if (parkingTicket.tariff?.end != null) {
            findViewById<TextView>(R.id.end).text = context.getString(R.string.history_time, timeFormatter.format(parkingTicket.tariff?.end))
            findViewById<TextView>(R.id.endDay).text = dateFormatter.format(parkingTicket.tariff?.end)
        }

        // The badge shows only when a vehicle exists and is flagged electric; every other case
        // hides it without reserving space.
        if (parkingTicket.vehicle != null && parkingTicket.vehicle?.electricCar!!) {
            findViewById<TextView>(R.id.ecar).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.ecar).visibility = View.GONE
        }

        // The euro sign is stripped and whitespace trimmed before formatting, so "2,50 €" becomes
        // "2,50"; a missing tariff or amount gives an empty price.
        findViewById<TextView>(R.id.price).text =
            context.getString(R.string.history_price,
                parkingTicket.tariff?.formattedAmount?.replace("\u20ac", "")?.trim() ?: "")

        if (parkingTicket.vehicle?.licensePlate != null) {
            findViewById<TextView>(R.id.kfzKennzeichen).text =
                context.getString(R.string.history_detail_licenseplate,
                    parkingTicket.vehicle?.licensePlate)
        }

        if (parkingTicket.tariff?.ticketMachine != null) {
            findViewById<TextView>(R.id.psa).text =
                context.getString(R.string.history_detail_psa,
                    parkingTicket.tariff?.ticketMachine?.name ?: "")
        }

        // Always written, with an empty argument when the id is null.
        findViewById<TextView>(R.id.backofficeid).text = context.getString(R.string.history_detail_backofficeid, parkingTicket.backofficeid ?: "")
    }
}
