/*
 * Veto state wrapping a `ValidationResult` from the common validation package, compared by that
 * result.
 */
package de.elnovel.parken.handyparken.modules.history.model

import de.elnovel.parken.handyparken.common.validation.ValidationResult

data class VetoStateValidation(val validation: ValidationResult) : VetoState()
