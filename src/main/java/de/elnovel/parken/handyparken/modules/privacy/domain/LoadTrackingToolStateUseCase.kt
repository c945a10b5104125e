/*
 * Reads one tool's flag on the io scheduler and wraps it as a TrackingToolState, turning any
 * failure into an emitted error state.
 */
package de.elnovel.parken.handyparken.modules.privacy.domain

import de.elnovel.parken.handyparken.modules.privacy.data.TrackingToolLocalGateway
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolName
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolState
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateData
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateError

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadTrackingToolStateUseCase(private val gateway: TrackingToolLocalGateway) {

    fun execute(name: TrackingToolName): Observable<TrackingToolState> =
        gateway.load(name)
                .map<TrackingToolState> { TrackingToolStateData(it) }
                .onErrorReturn { TrackingToolStateError(it) }
                .cast(TrackingToolState::class.java)
                .subscribeOn(Schedulers.io())

}
