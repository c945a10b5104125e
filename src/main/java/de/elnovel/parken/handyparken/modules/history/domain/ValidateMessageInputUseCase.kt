/*
 * Validates the veto message from live edits and the done action, emitting a VetoStateValidation
 * per input. It stores the last message that passed.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.common.validation.Validator
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateValidation
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ValidateMessageInputUseCase {

    /**
     * Keeps the raw text of the last passing message; an invalid input does not clear it.
     */
    var validatedMessage = ""

    private fun validate(value: Observable<String>): Observable<VetoState> {
        return value.map {
            val result = Validator.validateMessage(it)
            if (!result.hasErrors()) {
                validatedMessage = it
            }
            VetoStateValidation(result)
        }
    }

    fun execute(changes: Observable<String>, done: Observable<String>): Observable<VetoState> {
        // Both streams share one validator and field, so whichever emits last with a valid text
        // wins.
        return Observable.merge(validate(changes), validate(done))
            .subscribeOn(Schedulers.io())
    }

}
