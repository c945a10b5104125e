/*
 * Marks the instructions as seen by returning InstructionsGateway.markHasSeen as it is, with no
 * scheduler added.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.InstructionsGateway

import io.reactivex.rxjava3.core.Observable

class InstructionsSeenUseCase(
    private val instructionsGateway: InstructionsGateway
) {
    fun execute(): Observable<Int> = instructionsGateway.markHasSeen()
}
