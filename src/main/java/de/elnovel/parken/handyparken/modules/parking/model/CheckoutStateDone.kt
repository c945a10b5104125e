/*
 * Finished-checkout state: only teaseReminder is required, end defaults to null, openTicket to
 * false.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import java.util.Date

data class CheckoutStateDone(
    val teaseReminder: Boolean,
    val end: Date? = null,
    val openTicket: Boolean = false
) : CheckoutState()
