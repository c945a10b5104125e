package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationState
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateBusy
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateData
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class SingleLocationUpdateAndAddressResolveUseCase(
	private val locationUseCase: DetermineCurrentLocationUseCase,
	private val gateway: GeoLocationGateway
) {

	/**
	 * helper to determine the current geolocation once
	 *
	 * @return observable which emits the determined location
	 */
	private fun determineCurrentLocation(): Observable<GeoLocation> {
		// take(1) completes this after the first fix; startWith in execute subscribes to the
		// preferred location only once this completes.
		return locationUseCase
				.execute(checkSettings = true)
				.take(1)
	}


	/**
	 * Emits the raw location first, then its address; a geocoding failure repeats the raw location
	 * instead of failing.
	 */
	private fun reverseGeoCode(location: GeoLocation): Observable<GeoLocation> {
		val geocode = gateway.geocode(location)
				.onErrorReturn {
					Timber.e(it, "reverse geocoding failed.")
					location
				}
				.startWithItem(location)
		return geocode
	}

	/**
	 * Determines the address location (as backup if required) automatically. If preferred location is set, no further
	 * automatic geolocation is done.
	 *
	 * @return observable which emits updates to determined location
	 */
	fun execute(): Observable<GeoLocationState> {
		// Order: Busy, the current location and its address, then each preferred location and its
		// address.
		val observable = gateway.loadPreferredLocation()
				.startWith(
						determineCurrentLocation()
				)
				.flatMap(
						{
							reverseGeoCode(it)
						}
				)
				.map<GeoLocationState>({ GeoLocationStateData(location = it) })
				.startWithItem(GeoLocationStateBusy)
				.onErrorReturn {
					// Any upstream error ends the stream with one error state.
					Timber.e(it, "location update failed")
					return@onErrorReturn GeoLocationStateError(error = it)
				}
				.subscribeOn(Schedulers.io())
		return observable
	}

}
