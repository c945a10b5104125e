/*
 * Writes one tool's flag on the io scheduler and reports the outcome as a TrackingToolState,
 * either success or error.
 */
package de.elnovel.parken.handyparken.modules.privacy.domain

import de.elnovel.parken.handyparken.modules.privacy.data.TrackingToolLocalGateway
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingTool
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolState
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateData
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateError

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class UpdateTrackingToolUseCase(private val gateway: TrackingToolLocalGateway) {

    fun execute(trackingTool: TrackingTool): Observable<TrackingToolState> =
        gateway.store(trackingTool)
                .map<TrackingToolState> { TrackingToolStateData(it) }
                .onErrorReturn { TrackingToolStateError(it) }
                .subscribeOn(Schedulers.io())

}
