/*
 * Tariff state that carries a Tariff and two warning flags, both false unless passed in.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTariffStateData(val tariff: Tariff,
                                  val showNeighbouringWarning: Boolean = false,
                                  val showAnwohnerparkenWarning: Boolean = false)
    : ParkingTariffState()
