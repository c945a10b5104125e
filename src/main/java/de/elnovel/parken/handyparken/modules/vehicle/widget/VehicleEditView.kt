/*
 * Contract for a vehicle editor: emits edited vehicles and info-button clicks, and renders the
 * states its presenter sends back.
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import io.reactivex.rxjava3.core.Observable
import kotlin.Unit

interface VehicleEditView {

    fun onChange(): Observable<Vehicle>

    fun licensePlateInfoClicks(): Observable<Unit>

    fun electricCarInfoClicks(): Observable<Unit>

    fun render(state: VehicleState)
}
