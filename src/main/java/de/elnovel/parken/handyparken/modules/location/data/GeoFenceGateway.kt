/*
 * Registers circular geofences with the Google Play location services client and keeps a JSON list
 * of them in shared preferences, so they can be looked up and removed later. create builds an id
 * from latitude, longitude and radius and refuses an id already in the stored list. It then
 * registers the fence with a broadcast PendingIntent aimed at GeoFenceService, and appends to the
 * stored list only once registration succeeds. The removal methods choose entries from the stored
 * list and hand them to removeAll, which asks the client to drop each id and rewrites the list.
 */
package de.elnovel.parken.handyparken.modules.location.data

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import de.elnovel.parken.handyparken.main.http.JsonObjectMapper
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.location.domain.GeoFenceService
import de.elnovel.parken.handyparken.modules.location.model.GeoFenceDefinition
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber
import kotlin.math.abs

private const val LOCAL_STORAGE_KEY = "GEOFENCES"

/**
 * 1000 * 60 * 120 = 7,200,000 ms; the product is computed as Int, which it fits well within,
 * before becoming Long.
 */
private const val EXPIRATION_IN_MILLISECONDS: Long = 1000 * 60 * 120 // 2 h

@SuppressLint("MissingPermission")
class GeoFenceGateway(
    private val localStorageGateway: LocalStorageGateway
) {

    /**
     * A missing key falls back to "[]" and yields an empty list; any parse failure is logged and
     * also yields an empty list, so callers never see an error.
     */
    private fun loadGeofences(): List<GeoFenceDefinition> {
        return try {
            JsonObjectMapper.getObjectMapper().readValue(
                localStorageGateway.getPrefs().getString(LOCAL_STORAGE_KEY, "[]"),
                object : TypeReference<List<GeoFenceDefinition>>() {}
            )
        } catch (e: Exception) {
            Timber.e(e, "geofence error loading from shared prefs")
            emptyList()
        }
    }

    /**
     * apply() writes asynchronously; serialization failures are only logged, leaving the previous
     * stored value in place.
     */
    private fun saveGeofences(save: List<GeoFenceDefinition>) {
        try {
            val t = JsonObjectMapper.getObjectMapper().writeValueAsString(save)
            localStorageGateway.getPrefs().edit().putString(LOCAL_STORAGE_KEY, t).apply()
        } catch (e: Exception) {
            Timber.e(e, "geofence error saving to shared prefs")
        }
    }

    /*
    * anmerkungen zu requestID:
    * falls es den Parkraum schon gibt, wird kein weerer mehr angelegt
    * falls es ihn nicht gibt, wird einer angelegt
    * */
    fun create(context: Context, lat: Double, lng: Double, radius: Float): Observable<Boolean> {
        return Observable.create { emitter ->

            val geofencingClient = LocationServices.getGeofencingClient(context)

            // For lat 52.5, lng 13.4 and radius 100f the id is "52.5|13.4|100.0"; the same point
            // with another radius gives a different id.
            val requestId = "$lat|$lng|$radius"

            val exists = loadGeofences().firstOrNull {
                it.requestId == requestId
            }

            // The duplicate check looks only at the stored list, not at what the platform
            // currently has registered.
            if (exists != null) {
                emitter.onError(RuntimeException("geofence already exists"))
                return@create
            }

            val geoFence = Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(lat, lng, radius)
                .setExpirationDuration(EXPIRATION_IN_MILLISECONDS)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()

            // An initial trigger of 0 sets no trigger flags, so being inside the region when it is
            // added does not fire an enter transition.
            val geofencingRequest = GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofences(listOf(geoFence))
                .build()

            val intent = Intent(context, GeoFenceService::class.java).apply {
                action = "GEO_FENCE_TRIGGERED"
            }
            Timber.d("packageName=" + context.packageName + ", " +
                    "applicationContext=" + context.applicationContext + ", " +
                    "intentAction=" + intent.action)

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent,
            // updating its extras rather than creating another.
            val geoFencePendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            geofencingClient.addGeofences(
                geofencingRequest,
                geoFencePendingIntent
            ).addOnSuccessListener {

                Timber.i("geofence $lat $lng $radius added")

                // The list is reloaded here rather than reused from the duplicate check, so the
                // new entry is appended to whatever is stored when registration completes.
                val geofences = loadGeofences().toMutableList()

                geofences.add(
                    GeoFenceDefinition(
                        latitude = lat,
                        longitude = lng,
                        radius = radius,
                        requestId = requestId
                    )
                )

                saveGeofences(geofences)

                emitter.onNext(true)
                emitter.onComplete()
            }.addOnFailureListener {
                Timber.e(it, "failed add geofence")
                emitter.onError(it)
            }
        }
    }

    /**
     * Returns the whole stored definition, or null when no entry has that id.
     */
    fun radiusByRequestId(requestId: String): GeoFenceDefinition? {
        return loadGeofences().firstOrNull { it.requestId == requestId }
    }

    fun removeAll(context: Context): Completable {
        return removeAll(context, loadGeofences())
    }

    fun removeWithRadius(context: Context, radius: Float): Completable {
        return removeAll(
            context,
            loadGeofences().filter {
                val r = it.radius
                // The 0.01 tolerance absorbs float error, e.g. a stored 100.0 matches a requested
                // 100.005; entries with a null radius never match.
                r != null && abs(r - radius) < 0.01
            }
        )
    }

    /**
     * The client removals run asynchronously and their results are only logged; the stored list is
     * rewritten and completion emitted without waiting for them.
     */
    fun removeAll(context: Context, toremove: List<GeoFenceDefinition>): Completable {
        return Completable.create { emitter ->

            if (toremove.isEmpty()) {
                // With nothing to remove, neither the client nor storage is touched.
                emitter.onComplete()
                return@create
            }

            val geofencingClient = LocationServices.getGeofencingClient(context)

            for (geofence in toremove) {
                geofencingClient.removeGeofences(listOf(geofence.requestId))
                    .addOnSuccessListener {
                        Timber.i("geofence ${geofence.radius} deleted")
                    }
                    .addOnFailureListener {
                        Timber.i("geofence ${geofence.radius} delete failed")
                    }
            }

            val geofences = loadGeofences().toMutableList()

            // Entries are matched by GeoFenceDefinition equality against the freshly loaded list.
            geofences.removeAll(toremove)

            saveGeofences(geofences)

            emitter.onComplete()
        }
    }
}
