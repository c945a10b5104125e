/*
 * Turns each preferred-location change from the gateway into location states: the raw location is
 * emitted first, then its reverse-geocoded version. Subscription happens on the IO scheduler.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationState
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class ListenToPreferredLocationChangesUseCase(private val gateway: GeoLocationGateway) {

	/**
	 * Listens to preferred location changes and determines the address location (as backup if required)
	 *
	 * @return observable which emits updates to determined location
	 */
	fun execute(): Observable<GeoLocationState> {
		val loadPreferredLocation = gateway.listenToPreferredLocationChanges()
		val determineAddress = Function<GeoLocation, Observable<GeoLocation>> {location ->
			val geocode = gateway.geocode(location)
					.onErrorReturn {
						Timber.e(it, "reverse geocoding failed.")
						// Falling back to the input location keeps a geocoding error from ending
						// the whole stream, so the location is emitted twice instead.
						location
					}
					.startWithItem(location)
			geocode
		}
		val observe = loadPreferredLocation
				.flatMap(determineAddress)
				.map<GeoLocationState> {
					Timber.d("preferred geolocation update=%s", it)
					// Every emission, raw or geocoded, becomes a data state; this stream never
					// produces a busy or error state itself.
					return@map GeoLocationStateData(location = it)
				}
				.subscribeOn(Schedulers.io())
		return observe
	}
}
