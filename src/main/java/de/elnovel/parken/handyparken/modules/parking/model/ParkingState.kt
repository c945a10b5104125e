/*
 * Sealed root of parking-ticket states for exhaustive `when` matching.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed class ParkingState
