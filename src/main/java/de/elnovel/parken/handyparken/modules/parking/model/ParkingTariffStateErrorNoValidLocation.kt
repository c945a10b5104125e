/*
 * Singleton tariff error state without fields, and all references share one instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorNoValidLocation: ParkingTariffState()
