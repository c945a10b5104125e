/*
 * Sealed root of ticket states, so a when over its subtypes can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed class ParkingTicketState
