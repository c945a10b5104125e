/*
 * Login state that carries a ValidationResult. As a data class, two instances with equal results
 * are equal.
 */
package de.elnovel.parken.handyparken.modules.account.model

import de.elnovel.parken.handyparken.common.validation.ValidationResult

data class LoginStateValidation(val validationResult: ValidationResult) : LoginState()
