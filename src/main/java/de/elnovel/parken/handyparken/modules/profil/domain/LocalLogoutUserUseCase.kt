/*
 * Clears local user data, the stored session and vehicle validation data in that order, then emits
 * one empty User.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleLocalValidationGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class LocalLogoutUserUseCase(private val userLocalGateway: UserLocalGateway,
                             private val vehicleLocalValidationGateway: VehicleLocalValidationGateway,
                             private val sessionGateway: SessionGateway) {

    fun execute(): Observable<User> {
        return userLocalGateway.clear()
                .andThen(sessionGateway.remove())
                .andThen(vehicleLocalValidationGateway.clear())
                .andThen(Observable.just(User()))
                .onErrorReturnItem(User())
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    Timber.d("local user logout in progress")
                }
                .doOnComplete {
                    Timber.d("local user logout completed")
                }
    }
}
