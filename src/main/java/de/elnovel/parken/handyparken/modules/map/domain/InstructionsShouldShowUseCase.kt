/*
 * Asks InstructionsGateway whether instructions should be shown and passes its Observable on
 * unchanged, with no scheduler or error handling added.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.InstructionsGateway

import io.reactivex.rxjava3.core.Observable

class InstructionsShouldShowUseCase(
    private val instructionsGateway: InstructionsGateway
) {
    fun execute(): Observable<Boolean> = instructionsGateway.shouldShowInstructions()
}
