/*
 * Streams parking tariff states, starting with a busy state. Each combination of the selected
 * vehicle's electric flag, a location and a user-error signal yields one of two results. An
 * invalid location gives a no-valid-location error. Otherwise it starts API polling: each tariff
 * is stored through the purchase gateway and wrapped as data with warning flags, or turned into an
 * error state. The location is the stored preferred one if present, else one GPS fix. Polling
 * every 30 seconds goes on until a closed or no-tariff-area answer clears the shared repeat flag.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.main.http.ResponseException
import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoTariffArea
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoValidLocation
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorSorryWeAreClosed
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class FetchTariffUseCase(
    private val determineCurrentLocationUseCase: DetermineCurrentLocationUseCase,
    private val purchaseGateway: PurchaseGateway,
    private val tariffAPIGateway: TariffAPIGateway,
    private val userLocalGateway: UserLocalGateway,
    private val geoLocationGateway: GeoLocationGateway,
    private val vehiclesLocalGateway: VehiclesLocalGateway
) {

    /**
     * Lower bound used by normalizeDuration.
     */
    val MIN_PARKING_DURATION_IN_MINUTES = 1L
    private val REPEAT_AFTER_SECONDS = 30L
    /**
     * Shared by all api streams of this instance. A success sets it and the closed and
     * no-tariff-area errors clear it. takeUntil reads it after each emitted state, so the final
     * state is still delivered before completion.
     */
    private var repeatAPICalls = true

    private fun api(
        duration: Long?,
        electricCar: Boolean,
        location: GeoLocation
    ): Observable<ParkingTariffState> {
        // A null duration requests an open ticket: openTicket true with no parkingDuration.
        // repeatWhen resubscribes this whole chain, so each poll issues a fresh request.
        return Observable.just(duration == null)
            .flatMapSingle {
                tariffAPIGateway.fetchTariffInformation(
                    Tariff(openTicket = it, parkingDuration = duration),
                    location,
                    electricCar
                )
            }
            .flatMapSingle { tariff ->
                purchaseGateway.updateTarif(tariff, location)
            }
            .map<ParkingTariffState> { t ->
                repeatAPICalls = true
                // Both warnings are shown only for a location that is not the preferred one.
                val isPreferred = location.isPreferredLocation
                // Written into the companion field, so every instance sees the last location that
                // produced tariff data.
                latestLocation = location
                ParkingTariffStateData(
                    t,
                    showNeighbouringWarning = t.neighbouringDifferentPrices && !isPreferred,
                    showAnwohnerparkenWarning = t.anwohnerparken && !isPreferred
                )
            }
            .onErrorReturn { error ->
                Timber.e(error, "api call failed")
                // Checked first: a response with a next purchase time becomes a closed state
                // carrying that time, and polling stops.
                if (error is ResponseException && error.nextPossibleParkingTicketPurchaseTime != null) {
                    repeatAPICalls = false
                    val isPreferred = location.isPreferredLocation
                    return@onErrorReturn ParkingTariffStateErrorSorryWeAreClosed(
                        error.nextPossibleParkingTicketPurchaseTime!!,
                        !isPreferred
                    )
                }
                if (error is ResponseException && error.type == ResponseException.Type.NO_TARIFF_AREA.type) {
                    repeatAPICalls = false
                    ParkingTariffStateErrorNoTariffArea
                } else {
                    // Any other failure leaves repeatAPICalls unchanged, so polling continues
                    // after the delay.
                    ParkingTariffStateError(error)
                }
            }
            .subscribeOn(Schedulers.io())
            // Polls the tariff again until a final state stops the repetition.
            .repeatWhen { handler -> handler.delay(REPEAT_AFTER_SECONDS, TimeUnit.SECONDS) }
            .takeUntil { !repeatAPICalls }
    }

    private fun electricCar(): Observable<Boolean> {
        return vehiclesLocalGateway.selectedVehicleChanges()
            .startWithItem(Vehicle())
            .map { vehicle -> vehicle.electricCar }
            .doOnNext { Timber.d("electric car? %s", it) }
    }

    private fun location(): Observable<GeoLocation> {
        // Only the first location is used. A failure becomes an invalid location, which execute
        // maps to ParkingTariffStateErrorNoValidLocation.
        return determineCurrentLocationUseCase.execute(true, true)
            .take(1)
            .map { location ->
                Timber.d("received location=%s", location)
                location
            }
            .onErrorReturn { error ->
                Timber.e(error, "location error")
                GeoLocation.createInvalidLocation()
            }
    }

    /**
     * The GPS lookup runs only if the preferred-location stream completes without an item.
     */
    private fun preferredLocationOrGPSLocation(): Observable<GeoLocation> =
        geoLocationGateway.loadPreferredLocation().switchIfEmpty(location())

    /**
     * Examples: 0 or -5 become 1, 30 stays 30, null stays null and later requests an open ticket.
     */
    private fun normalizeDuration(duration: Long?) =
        if (duration != null && duration < MIN_PARKING_DURATION_IN_MINUTES) MIN_PARKING_DURATION_IN_MINUTES else duration

    fun execute(duration: Long?): Observable<ParkingTariffState> {
        Timber.d("execute duration=$duration")
        // The user-error value is ignored. Still, nothing is emitted until that stream delivers a
        // first item, and each new item re-triggers the API.
        return Observable.combineLatest(
            electricCar(),
            preferredLocationOrGPSLocation(),
            userLocalGateway.listenToUserErrors(),
            { carType, location, noErrors -> Pair(carType, location) }
        )
            .flatMap {
                // An invalid location skips the API call entirely.
                if (it.second.isInvalid()) Observable.just<ParkingTariffState>(
                    ParkingTariffStateErrorNoValidLocation
                ) else
                    api(normalizeDuration(duration), it.first, it.second)
            }
            .startWithItem(ParkingTariffStateBusy)
            .subscribeOn(Schedulers.io())
    }

    companion object {
        /**
         * Null until the first successful tariff response of any instance.
         */
        var latestLocation: GeoLocation? = null
    }

}
