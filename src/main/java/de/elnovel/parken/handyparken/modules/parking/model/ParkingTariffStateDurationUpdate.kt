/*
 * Tariff state that carries a single Int duration, and its equality compares only that value.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTariffStateDurationUpdate(val duration: Int): ParkingTariffState()
