/*
 * Singleton tariff state without payload; one shared instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateBusy : ParkingTariffState()
