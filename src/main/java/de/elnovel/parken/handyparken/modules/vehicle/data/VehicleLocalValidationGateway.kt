package de.elnovel.parken.handyparken.modules.vehicle.data

import de.elnovel.parken.handyparken.common.validation.ValidationResult
import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.account.model.PersonalData
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import timber.log.Timber

class VehicleLocalValidationGateway {
    private val userSubject = PublishSubject.create<User>()
    private var currentUser = User()
    private var serverValidation: ValidationResult? = null
    private val validatedVehicles: MutableList<Vehicle> = Collections.synchronizedList(mutableListOf())
    private val serverValidationSubject = PublishSubject.create<ValidationResult>()
    internal var validatedPersonalData: PersonalData? = PersonalData()
    internal var validatedAddress: Address? = Address()

    /**
     * Removes the errors of the vehicle fields from the stored server validation.
     * If there is no server validation, a new empty ValidationResult is returned.
     *
     * @param vehicle the vehicle that the user has corrected
     * @return the server validation without the corrected fields
     */
    fun removeCorrectedFieldsFromServerValidation(vehicle: Vehicle): ValidationResult {
        Timber.d("removeCorrectedFieldsFromServerValidation vehicle=%s", vehicle)
        // Mutates the stored result in place and returns it. Both vehicle errors are removed
        // whatever the vehicle holds; the argument is only logged.
        return serverValidation?.apply {
            removeError("license_plate")
            removeError("vehicle_name")

        } ?: ValidationResult()
    }

    fun removeVehicle(index: Int) {
        // Throws IndexOutOfBoundsException unless 0 <= index < size.
        val removed: Vehicle = validatedVehicles.removeAt(index)
        Timber.d("removed vehicle=%s given index=%s", removed, index)
        // Renumbers so each index matches its position, e.g. removing index 1 from [0, 1, 2]
        // leaves [0, 1].
        validatedVehicles.forEachIndexed { i, vehicle ->
            validatedVehicles[i] = vehicle.copy(index = i)
        }
        // A copy is published, so later list edits don't change the emitted user.
        currentUser = currentUser.copy(vehicles = ArrayList(validatedVehicles))
        userSubject.onNext(currentUser)
    }

    fun updateVehicle(vehicle: Vehicle, valid: Boolean) {
        Timber.d("updateVehicle=%s valid=%s", vehicle, valid)
        // Invalid vehicles are dropped and nothing is published.
        if(!valid) {
            return
        }

        // Either -1 marker sets the index to the list size and the id to 0 on the caller's object,
        // so it is appended.
        if (vehicle.index == -1 || vehicle.id == -1L) {
            vehicle.index = validatedVehicles.size
            vehicle.id = 0
        }

        // An index at or past the end appends; index 5 in a two-item list lands at position 2 but
        // keeps index 5.
        if(vehicle.index >= validatedVehicles.size) {
            validatedVehicles.add(vehicle)
        } else {
            validatedVehicles[vehicle.index] = vehicle
        }

        currentUser = currentUser.copy(vehicles = ArrayList(validatedVehicles))
        userSubject.onNext(currentUser)
    }

    fun validationChanges(): Observable<ValidationResult> = serverValidationSubject

    fun clear(): Completable {
        // Runs only on subscribe. Personal data and address become null, not empty objects.
        return Completable.fromAction {
            currentUser = User()
            validatedVehicles.clear()
            validatedPersonalData = null
            validatedAddress = null
        }
    }
}
