/*
 * Error state that carries the Date it opens and whether to show a location warning.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import java.util.Date

data class ParkingTariffStateErrorSorryWeAreClosed(val open: Date, val showLocationWarning: Boolean): ParkingTariffState()
