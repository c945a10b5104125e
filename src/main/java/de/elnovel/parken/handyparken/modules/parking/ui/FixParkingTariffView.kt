/*
 * Adds streams for typed durations, step clicks and duration-selection clicks, which
 * FixParkingTariffPresenter subscribes to.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import io.reactivex.rxjava3.core.Observable

interface FixParkingTariffView : ParkingTariffView {
    fun durationChanges(): Observable<Long>

    fun clicksIncreaseDuration(): Observable<Int>

    fun clicksDecreaseDuration(): Observable<Int>

    fun clicksDurationSelection(): Observable<Unit>
}
