/*
 * Turns fused location updates into a shared Rx stream and resolves coordinates to addresses
 * through the backend reverse-geocoding call. The first subscription to updates() starts location
 * requests and the last disposal stops them, and each fix reaches subscribers through
 * onLocationResult. geocode stores backend responses in cachedAddresses under locationId, and
 * geocodeWithPsa and storePreferredLocation read that cache. The preferred location is held only
 * in memory and is pushed to listeners each time it is stored.
 */
package de.elnovel.parken.handyparken.modules.location.data

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.data.ParkseitenMapper
import de.elnovel.parken.handyparken.modules.map.data.PsaMapper
import de.elnovel.parken.handyparken.modules.map.model.GeoReverseResult
import de.elnovel.parking.backend.dtos.v2.geo.ReverseResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import timber.log.Timber

/**
 * initialize returns before any location request when permissionsGateway reports no location
 * permission.
 */
@SuppressLint("MissingPermission")
class GeoLocationGateway(
    private val context: Context,
    private val permissionsGateway: PermissionsGateway,
    private val backendService: BackendService,
    private val parkseitenMapper: ParkseitenMapper,
    private val psaMapper: PsaMapper
) : LocationCallback() {

    /**
     * Hot subject, so fixes that arrive while nobody is subscribed are lost rather than replayed.
     */
    private val locationUpdateSubject = PublishSubject.create<Location>()

    /**
     * Keyed by GeoLocation.locationId() and filled only by geocode, so geocodeWithPsa and
     * storePreferredLocation find an entry only after geocode has succeeded for the same id.
     */
    private val cachedAddresses = ConcurrentHashMap<String, ReverseResponse>()

    private var preferredLocation: GeoLocation? = null
    private val preferredLocationSubject = PublishSubject.create<GeoLocation>()
    
    private val lock = ReentrantLock()
    /**
     * Changed only under lock, so the count crossing 0 and 1 and the matching initialize or
     * destroy call happen together.
     */
    private val subscribers = AtomicInteger(0)
    private var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Any backend error emits the input location unchanged instead of failing the stream. A
     * success also caches the raw response for later lookups.
     */
    fun geocode(location: GeoLocation): Observable<GeoLocation> {
        return backendService.geoReverse(location.latitude, location.longitude).map {
            Timber.d("address=%s for location=%s", it, location)
            cachedAddresses[location.locationId()] = it
            location.copy(address = address(it))
        }.onErrorReturnItem(location).subscribeOn(Schedulers.io()).toObservable()
    }

    fun geocodeWithPsa(location: GeoLocation): Observable<GeoReverseResult> {
        // A cache hit answers without a network call. On a miss, unlike geocode, errors reach the
        // subscriber and the response is not cached.
        return if (cachedAddresses.containsKey(location.locationId())) {
            val reverseResponse = cachedAddresses[location.locationId()]!!
            Observable.just(reverseResponseToResult(reverseResponse, location))
        } else {
            backendService.geoReverse(location.latitude, location.longitude).map {
                Timber.d("address=%s for location=%s", it, location)
                reverseResponseToResult(it, location)
            }.subscribeOn(Schedulers.io()).toObservable()
        }
    }

    fun loadPreferredLocation(): Observable<GeoLocation> {
        val location = preferredLocation
        // Emits nothing rather than null when no preferred location has been stored.
        return if (location == null)
            Observable.empty()
        else
            Observable.just(location)
    }

    fun clearPreferredLocation(): Completable {
        preferredLocation = null
        return Completable.complete()
    }

    fun storePreferredLocation(preferredLocation: GeoLocation): Observable<GeoLocation> {
        Timber.d("storePreferredLocation=%s", preferredLocation)
        // With a cached response, its address replaces the incoming one. Without one, the incoming
        // address is kept as given.
        if (cachedAddresses.containsKey(preferredLocation.locationId())) {
            val cachedReponse = cachedAddresses[preferredLocation.locationId()]
            this.preferredLocation = preferredLocation.copy(
                address = cachedReponse?.let { address(it) } ?: Address(),
                isPreferredLocation = true
            )
        } else {
            this.preferredLocation = preferredLocation.copy(isPreferredLocation = true)
        }
        // Listeners receive the stored copy, which has isPreferredLocation set to true.
        preferredLocationSubject.onNext(this.preferredLocation!!)
        return Observable.just(this.preferredLocation!!)
    }

    fun clearCachedAddresses(): Completable {
        cachedAddresses.clear()
        return Completable.complete()
    }

    fun listenToPreferredLocationChanges(): Observable<GeoLocation> {
        return preferredLocationSubject.share()
    }

    private fun reverseResponseToResult(reverseResponse: ReverseResponse, location: GeoLocation) = GeoReverseResult(
        location = location.copy(
            address = address(reverseResponse)
        ),
        parkseite = reverseResponse.parkseite?.let { parkseitenMapper.map(it) },
        psa = psaMapper.map(reverseResponse.parkscheinAutomat)
    )

    /**
     * When strasse is null or blank, the street falls back to parkscheinAutomat.standort.strasse.
     * For example, strasse " " with that street "Main" gives street "Main". The number is always
     * hausnummer, or "" when it is null.
     */
    private fun address(response: ReverseResponse) = if (response.strasse.isNullOrBlank()) {
        Timber.d("geoReverse street field is empty -> inferred street=%s", response.parkscheinAutomat?.standort?.strasse)
        Address(
            street = response.parkscheinAutomat?.standort?.strasse ?: "",
            number = response.hausnummer ?: ""
        )
    } else
        Address(
            street = response.strasse ?: "",
            number = response.hausnummer ?: ""
        )

    fun updates(): Observable<Location> {
        return locationUpdateSubject
            .doOnSubscribe {
                lock.withLock {
                    // The first subscriber (0 to 1) starts updates. A second subscriber (1 to 2)
                    // shares the running request.
                    if (subscribers.incrementAndGet() == 1) {
                        initialize()
                    }
                }
            }
            .doOnDispose {
                lock.withLock {
                    // Updates stop only when the last subscriber disposes.
                    if (subscribers.decrementAndGet() == 0) {
                        destroy()
                    }
                }
            }
    }

    private fun destroy() {
        // stop the location update loop / release the location services
        fusedLocationClient?.removeLocationUpdates(this)
    }

    private fun initialize() {
        try {
            // Without permission no client is created, so the later destroy call does nothing.
            if (!permissionsGateway.hasLocationPermissions()) {
                return
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            val locationRequest = LocationRequest.create().apply {
                // Requests a fix every 5000 ms at high accuracy.
                interval = 5000
                fastestInterval = 5000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            // Callbacks run on the main looper. This object is the registered callback, so destroy
            // removes it by the same reference.
            fusedLocationClient?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onLocationResult(locationResult: LocationResult?) {
        // Only the first location of each batch is forwarded, and only while someone observes.
        if(locationUpdateSubject.hasObservers() && locationResult != null && locationResult.locations.isNotEmpty()) {
            locationUpdateSubject.onNext(locationResult.locations[0])
        }
    }
}
