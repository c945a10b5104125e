/*
 * Clears location-related session data through GeoLocationGateway on the io scheduler, exposing
 * the Completable results as Observables.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ClearTariffSessionDataUseCase (private val gateway: GeoLocationGateway) {

    fun execute() : Observable<Any>{
          // The cached addresses are cleared only after the preferred-location clear completes; if
          // that clear fails, the second one does not run.
          return gateway.clearPreferredLocation()
              .andThen(gateway.clearCachedAddresses())
              .subscribeOn(Schedulers.io())
              .toObservable()
    }

    fun clearCachedAddresses() : Observable<Any> {
        return gateway.clearCachedAddresses()
            .subscribeOn(Schedulers.io())
            .toObservable()
    }
}
