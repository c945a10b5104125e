package de.elnovel.parken.handyparken.modules.location.domain

import android.content.Context
import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoFenceGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class RemoveGeoFenceUseCase(
	private val permissionsGateway: PermissionsGateway,
	private val geoFenceGateway: GeoFenceGateway
) {

	/**
	 * Removes the geofence with given radius from geofencing gateway
	 *
	 * @param context for google API
	 * @param radius range for geofence
	 * @return observable to track process
	 */
	fun execute(context: Context, radius: Float): Observable<Boolean> {
		// Every branch emits true per permission emission, so callers cannot tell whether the
		// geofence with this radius was removed.
		val observable = permissionsGateway.onLocationPermissions()
				.flatMap { permissionEnabled ->
					return@flatMap if (permissionEnabled) {
						// Removal errors are replaced by true without logging, unlike the denied
						// branch below.
						geoFenceGateway.removeWithRadius(context, radius)
								.andThen(Observable.just(true))
								.onErrorReturn {
									// we are not interested in exceptions when disabling geofencing
									return@onErrorReturn true
								}
					} else {
						// we are not interested in exceptions when disabling geofencing.
						Timber.e(SecurityException("User denied ACCESS_COARSE_LOCATION / ACCESS_FINE_LOCATION permission"))
						// Denial is only logged; this still emits true.
						Observable.just(true)
					}
				}
				.subscribeOn(Schedulers.io())
		return observable
	}
}
