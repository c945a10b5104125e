/*
 * Validates one vehicle synchronously and emits exactly one validation state. The license plate is
 * required and checked for length, and the vehicle name is treated as optional.
 */
package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.common.validation.Validator
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateValidation
import io.reactivex.rxjava3.core.Observable

class ValidateVehicleUseCase {

    fun execute(vehicle: Vehicle): Observable<VehicleProfileState> {

        return Observable.just(vehicle)
                .map {
                    // The license plate must be between 2 and 30 characters long.
                    val requiredValidationResult = Validator.validateFieldCharsRange("license_plate", it.licensePlate, 2, 30)
                    val optionalValidationResult = Validator.validateOptionalField("vehicle_name")
                    // After the two results are joined, validity is set explicitly. It is true
                    // only when neither the plate check nor the name check reports errors.
                    requiredValidationResult.join(optionalValidationResult)
                            .setValid(!requiredValidationResult.hasErrors() && !optionalValidationResult.hasErrors())
                }
                .map<VehicleProfileState> {
                    VehicleProfileStateValidation(it)
                }
    }

}
