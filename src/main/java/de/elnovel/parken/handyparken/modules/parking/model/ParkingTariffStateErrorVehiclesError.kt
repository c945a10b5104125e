/*
 * Singleton error state with no payload, distinguished from other tariff states only by type.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorVehiclesError: ParkingTariffState()
