/*
 * Pairs the force-update day count with whether a parking ticket is active.
 */
package de.elnovel.parken.handyparken.main.main.domain

data class DeprecationResult(
    val daysToForceUpdate: Int = -1,
    val hasActiveParkingTicket: Boolean = false
)
