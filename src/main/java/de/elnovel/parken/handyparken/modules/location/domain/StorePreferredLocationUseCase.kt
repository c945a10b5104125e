package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class StorePreferredLocationUseCase(
	private val geoLocationGateway: GeoLocationGateway
) {
	/**
	 * Tries to store given geolocation as preferred location.
	 *
	 * @param geoLocation location to store as preferred
	 * @return observable on result of action
	 */
	fun execute(geoLocation: GeoLocation): Observable<MapState> {
		// Success and failure both emit an empty MapStateData, so callers cannot tell them apart;
		// only the failure is logged.
		return geoLocationGateway.storePreferredLocation(geoLocation).map<MapState> { MapStateData() }
				.onErrorResumeNext(Function {
					Timber.e(it, "store preferred location failed.")
					Observable.just(MapStateData())
				})
				.subscribeOn(Schedulers.io())
	}
}
