/*
 * Singleton tariff state with no data, so every reference is the same instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateDurationSelection: ParkingTariffState()
