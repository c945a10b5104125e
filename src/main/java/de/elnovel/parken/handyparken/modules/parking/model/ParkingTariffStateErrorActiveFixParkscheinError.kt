/*
 * Singleton error state with no payload, matched by type or identity in when checks.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorActiveFixParkscheinError: ParkingTariffState()
