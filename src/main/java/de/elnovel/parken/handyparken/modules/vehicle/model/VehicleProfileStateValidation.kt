/*
 * Profile state holding a ValidationResult, which convert passes unchanged to
 * VehicleStateValidation.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

import de.elnovel.parken.handyparken.common.validation.ValidationResult

data class VehicleProfileStateValidation(
    val validation: ValidationResult
) : VehicleProfileState()
