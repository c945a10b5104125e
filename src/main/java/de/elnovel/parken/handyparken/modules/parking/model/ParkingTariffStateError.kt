/*
 * Tariff state that wraps any Throwable, and data class equality compares the wrapped error.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTariffStateError(val error: Throwable): ParkingTariffState()
