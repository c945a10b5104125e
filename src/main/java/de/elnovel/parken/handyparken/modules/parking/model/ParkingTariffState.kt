/*
 * Sealed root of tariff states for exhaustive `when` matching.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed class ParkingTariffState
