/*
 * Contract for a vehicle row: emits its index on clicks and delete clicks, and renders states.
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import io.reactivex.rxjava3.core.Observable

interface VehicleView {

    fun clicks(): Observable<Int>
    fun removeClicks(): Observable<Int>
    fun render(state: VehicleState)
}
