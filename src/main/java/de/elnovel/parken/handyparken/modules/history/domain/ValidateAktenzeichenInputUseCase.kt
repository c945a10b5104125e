/*
 * Validates the Aktenzeichen typed by the user, from both live edits and the done action, and
 * emits a VetoStateValidation for each input. It keeps the last value that passed in a public
 * field for the caller to read.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.common.validation.Validator
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateValidation
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ValidateAktenzeichenInputUseCase {

    /**
     * Only written on a passing check, so a later invalid input leaves the last valid value in
     * place.
     */
    var validatedAktenzeichen = ""

    private fun validate(value: Observable<String>): Observable<VetoState> {
        return value.map {
            // Non-digits are removed before validation, e.g. "AZ 12-34" is checked and stored as
            // "1234".
            val aktenzeichen = it.replace("[^0-9]".toRegex(), "")
            val result = Validator.validateAktenzeichen(aktenzeichen)
            if (!result.hasErrors()) {
                validatedAktenzeichen = aktenzeichen
            }
            VetoStateValidation(result)
        }
    }

    fun execute(changes: Observable<String>, done: Observable<String>): Observable<VetoState> {
        return Observable.merge(validate(changes), validate(done))
            .subscribeOn(Schedulers.io())
    }

}
