/*
 * Holds the current user and a set of global user errors in memory, and publishes changes through
 * RxJava `BehaviorSubject`s. Errors are published on every real change to the set. User changes
 * are published only from `clear`, so `setUserDataInMemory` and `updateVehicles` alter
 * `currentUser` silently.
 */
package de.elnovel.parken.handyparken.modules.account.data

import de.elnovel.parken.handyparken.modules.account.model.GlobalUserError
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

class UserLocalGateway {
    private val userErrors = hashSetOf<GlobalUserError>()
    /**
     * Seeded with an empty set, so a new subscriber gets a value right away even before any error
     * is added.
     */
    private val userErrorSubject = BehaviorSubject.createDefault<Set<GlobalUserError>>(HashSet<GlobalUserError>())
    /**
     * Has no initial value, so subscribers receive nothing until the first `propagateUserChange`.
     */
    private val userChanges: BehaviorSubject<User> = BehaviorSubject.create()

    private var currentUser = User()

    private fun propagateUserChange() {
        Timber.d("propagating user change=$currentUser")
        userChanges.onNext(currentUser)
    }

    fun addUserError(error: GlobalUserError) {
        // `add` returns false for a duplicate, so repeating an error emits nothing.
        if (userErrors.add(error)) {
            // The emitted value is the `userErrors` instance itself, not a copy.
            userErrorSubject.onNext(userErrors)
        }
    }

    /**
     * The reset runs when `clear` is called, not when the returned `Completable` is subscribed.
     */
    fun clear(): Completable {
        currentUser = User()
        propagateUserChange()
        return Completable.complete()
    }

    /**
     * `Single.just` captures the user at call time, and later changes are not reflected.
     */
    fun currentUser(): Single<User> = Single.just(currentUser)

    fun listenToUserErrors(): Observable<Set<GlobalUserError>> =
        userErrorSubject.share()

    fun removeUserError(error: GlobalUserError) {
        if (userErrors.remove(error)) {
            userErrorSubject.onNext(userErrors)
        }
    }

    /**
     * Only `personalData` is replaced. The existing address and vehicles are kept.
     */
    fun setUserDataInMemory(user: User) {
        currentUser = currentUser.copy(
            personalData = user.personalData
        )
    }

    /**
     * Updates the vehicles of [currentUser] and the related user errors
     * @param vehicles List(Vehicle) The vehicles to set
     */
    fun updateVehicles(vehicles: List<Vehicle>): Single<User> {
        // `fromCallable` defers the update until subscription and repeats it for each subscriber.
        return Single.fromCallable {
            currentUser = currentUser.copy(vehicles = ArrayList(vehicles))

            // For example, an empty list adds `ERROR_NO_VEHICLES`, while a non-empty one removes
            // it. Either way any `ERROR_LOAD_VEHICLES` is cleared.
            if (vehicles.isEmpty()) addUserError(GlobalUserError.ERROR_NO_VEHICLES)
            else removeUserError(GlobalUserError.ERROR_NO_VEHICLES)
            removeUserError(GlobalUserError.ERROR_LOAD_VEHICLES)

            currentUser
        }
    }

}
