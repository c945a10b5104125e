/*
 * Contract for a tariff screen: a render sink for tariff states plus click streams for the
 * location warning and for starting checkout.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateData
import io.reactivex.rxjava3.core.Observable

interface ParkingTariffView {
    fun render(state: ParkingTariffState)
    fun clicksLocationWarningButton(): Observable<ParkingTariffStateData>
    fun clicksStartCheckout(): Observable<Unit>
}
