/*
 * Checks and requests fine and coarse location permissions through the activity held by
 * ActivityGateway, and treats a missing activity as not granted. Request results also flow into a
 * shared subject, which onLocationPermissions hands out whenever the permissions are still
 * missing.
 */
package de.elnovel.parken.handyparken.main.permissions.data

import android.Manifest
import android.content.Context
import com.privovik.permissionsrequester.PermissionsRequester
import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class PermissionsGateway(
    private val context: Context,
    private val activityGateway: ActivityGateway
) {

    /**
     * PublishSubject replays nothing, so only subscribers present during a request see its result.
     */
    private val subject = PublishSubject.create<Boolean>()
    fun hasLocationPermissions(): Boolean {
        activityGateway.activity?.let {
            val requester = PermissionsRequester().createHandler(it)
            // True only when both permissions are granted.
            return !(requester.isNotGranted(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) || requester.isNotGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
        return false
    }

    fun onLocationPermissions(): Observable<Boolean> {
        return if (hasLocationPermissions())
            Observable.just(true)
        else
            subject
    }

    fun requestLocationPermissions(): Observable<Boolean> {
        activityGateway.activity?.let {
            val requester = PermissionsRequester().createHandler(it)
            // Results reach the subject before the switch to the main thread.
            return RxJavaBridge.toV3Observable(
                requester.requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)))
                .doOnNext { subject.onNext(it) }
                .observeOn(AndroidSchedulers.mainThread())
        }
        // With no activity, nothing is requested and the subject stays silent.
        return Observable.just(false)
    }
}
