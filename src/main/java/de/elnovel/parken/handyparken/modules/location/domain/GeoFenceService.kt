/*
 * Receives geofence broadcasts and forwards the radius of each triggering geofence to
 * HandleGeoFenceUseCase. onReceive checks the intent and its action, turns the transition into an
 * enter flag, and looks up each radius by request id in GeoFenceGateway. It then starts one use
 * case call per known radius. Both collaborators are lazily injected through Koin.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import de.elnovel.parken.handyparken.modules.location.data.GeoFenceGateway
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class GeoFenceService: BroadcastReceiver(), KoinComponent {

    private val handleGeoFenceUseCase: HandleGeoFenceUseCase by inject()
    private val geoFenceGateway: GeoFenceGateway by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.i("geofence broadcast received")
        if (intent == null) {
            Timber.e("geofence: no intent")
            return
        }

        if (intent.action != "GEO_FENCE_TRIGGERED") {
            Timber.e("geofence: wrong intent action. expected=GEO_FENCE_TRIGGERED, received=${intent.action}")
            return
        }

        val geofenceEvent = GeofencingEvent.fromIntent(intent)
        // Only enter and exit are handled; any other transition, such as dwell, is logged and the
        // broadcast is dropped.
        val enter = when (geofenceEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> true
            Geofence.GEOFENCE_TRANSITION_EXIT -> false
            else -> {
                Timber.i("unhandled GeoFence Transition: ${geofenceEvent.geofenceTransition}")
                return
            }
        }
        val requestIds = geofenceEvent.triggeringGeofences.map { it.requestId }
        Timber.i("geofence service: ${if (enter) "enter" else "exit"}, ${requestIds.joinToString(",")}")
        // Request ids that the gateway cannot map to a radius yield null and are removed here.
        val radi = geofenceEvent.triggeringGeofences
            .map { geoFenceGateway.radiusByRequestId(it.requestId) }
            .filterNotNull()
        radi.forEach {
            Timber.i("geofence handle: ${if (enter) "enter" else "exit"}, ${it.radius}")
            // The subscription is not kept, so the call runs on the io scheduler independently of
            // this receiver.
            handleGeoFenceUseCase.execute(it.radius!!, enter).subscribe()
        }
    }
}
