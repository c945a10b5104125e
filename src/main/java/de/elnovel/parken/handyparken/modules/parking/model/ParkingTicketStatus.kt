/*
 * Fixed set of four ticket statuses; reordering them changes each constant's ordinal.
 */
package de.elnovel.parken.handyparken.modules.parking.model

enum class ParkingTicketStatus {
    ACTIVE, CANCELED, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
}
