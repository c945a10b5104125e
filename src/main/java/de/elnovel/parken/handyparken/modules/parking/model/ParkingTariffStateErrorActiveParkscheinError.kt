/*
 * Singleton tariff error state with no fields, so one shared instance serves all uses.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorActiveParkscheinError: ParkingTariffState()
