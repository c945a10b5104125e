/*
 * Vehicle state wrapping a ValidationResult, built by convert from the profile validation state.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

import de.elnovel.parken.handyparken.common.validation.ValidationResult

data class VehicleStateValidation(
    val validation: ValidationResult
) : VehicleState()
