package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.common.validation.ValidationResult
import de.elnovel.parken.handyparken.common.validation.Validator
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleLocalValidationGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateRemoved
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateValidation
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import timber.log.Timber

/**
 * This usecase takes a Observable of a vehicle which acts as a snapshot of the current values in the UI. Every time a
 * vehicle is emitted, a validation is done on that vehicle and a [VehicleStateValidation] is emitted as a result.
 *
 * Validation changes from [VehicleLocalValidationGateway.validationChanges] are merged in and emitted as
 * [VehicleStateValidation] as well.
 */
class ValidateVehicleUserInputUseCase(
        private val vehicleLocalValidationGateway: VehicleLocalValidationGateway) {

    /**
     * Server-side validation results are passed through unchanged.
     */
    private fun updateWithServerValidation(): Observable<ValidationResult> = vehicleLocalValidationGateway.validationChanges()


    /**
     * For each UI snapshot, the gateway is updated first and then server errors for corrected
     * fields are removed. The local result is returned either way.
     */
    private fun validateOnVehicleChange(vehicleObservable: Observable<Vehicle>): Observable<ValidationResult> = vehicleObservable
            .map {
                // validate everything
                val validationResult = Validator.validateVehicle(it)

                // update gateway
                vehicleLocalValidationGateway.updateVehicle(it, !validationResult.hasErrors())

                //remove corrected fields
                vehicleLocalValidationGateway.removeCorrectedFieldsFromServerValidation(it)

                //return the validation result
                validationResult
            }


    fun execute(vehicle: Observable<Vehicle>): Observable<VehicleState> {
        // Server changes and local results are interleaved as they arrive, so the latest emission
        // is whichever source fired last.
        return Observable.merge(updateWithServerValidation(), validateOnVehicleChange(vehicle))
                .map<VehicleState> {
                    VehicleStateValidation(it)
                }
    }

    /**
     * The gateway entry is removed at call time, before the returned source is subscribed. The
     * emitted vehicle carries only the index.
     */
    fun removeVehicle(index: Int): ObservableSource<VehicleState> {
        Timber.d("removeVehicle=%s", index)
        vehicleLocalValidationGateway.removeVehicle(index)
        return Observable.just<VehicleState>(VehicleStateRemoved(Vehicle(index = index)))
    }
}
