package de.elnovel.parken.handyparken.modules.location.domain

import android.content.Context
import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoFenceGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class RemoveAllGeoFencesUseCase(
	private val permissionsGateway: PermissionsGateway,
	private val geoFenceGateway: GeoFenceGateway
) {

	/**
	 * Removes all registered geofences
	 *
	 * @param context for google API calls
	 * @return observable which emits true, also if removing the geofences failed
	 */
	fun execute(context: Context): Observable<Boolean> {
		// Every branch emits true (after removal, after a removal error, and without permission),
		// once per permission emission, so subscribers never receive an error.
		val observable = permissionsGateway.onLocationPermissions()
				.flatMap { permissionEnabled ->
					return@flatMap if (permissionEnabled) {
						// andThen turns the completed removal into a single true.
						geoFenceGateway.removeAll(context)
								.andThen(Observable.just(true))
								.onErrorReturn {
									Timber.e(it, "geofence removeall error")
									// we are not interested in exceptions when removing geofences.
									return@onErrorReturn true
								}
								.map { return@map true }
					} else {
						// we are not interested in exceptions when removing geofences.
						Timber.e(SecurityException("User denied ACCESS_COARSE_LOCATION / ACCESS_FINE_LOCATION permission"))
						Observable.just(true)
					}
				}
				.subscribeOn(Schedulers.io())
		return observable
	}
}
