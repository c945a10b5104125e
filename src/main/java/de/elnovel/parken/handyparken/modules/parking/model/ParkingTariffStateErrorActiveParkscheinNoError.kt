/*
 * Singleton tariff state with no payload, and callers match it by its type alone.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorActiveParkscheinNoError: ParkingTariffState()
