/*
 * Interface for a view whose stream emits each time the hint is confirmed.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import io.reactivex.rxjava3.core.Observable

interface RegisterVehicleHintView {
    fun confirmsHint(): Observable<Any>
}
