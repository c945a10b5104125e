/*
 * Checkout state holding five nullable values; data-class equality and copy cover all five.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import java.util.Date

data class CheckoutStateData(
    val amount: String?,
    val openEndTicket: Boolean?,
    val end: Date?,
    val psa: String?,
    val kfz: String?
) : CheckoutState()
