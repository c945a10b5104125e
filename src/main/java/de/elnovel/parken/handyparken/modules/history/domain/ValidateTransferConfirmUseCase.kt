/*
 * Turns each change of the transfer confirmation flag into a VetoStateValidation for the field
 * transfer_confirm. Unlike the other validators it stores no value and sets no scheduler.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.validation.ValidationResult
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateValidation
import io.reactivex.rxjava3.core.Observable

class ValidateTransferConfirmUseCase {

    private fun validate(value: Observable<Boolean>): Observable<VetoState> {
        return value.map {
            // A fresh result per emission, so an earlier check never carries over into the next
            // one.
            val result = ValidationResult()
            result.addField(
                "transfer_confirm",
                it,
                R.string.invalid_transfer_confirm
            )
            VetoStateValidation(result)
        }
    }

    fun execute(changes: Observable<Boolean>): Observable<VetoState> {
        return validate(changes)
    }

}
