/*
 * Screen contract limited to a retry click stream and rendering of ParkingState.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.modules.parking.model.ParkingState
import io.reactivex.rxjava3.core.Observable

interface ParkingView {
    fun clicksRetry(): Observable<Any>
    fun render(state: ParkingState)
}
