/*
 * Singleton error state with no data, so equality is plain object identity.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTariffStateErrorNoTariffArea: ParkingTariffState()
