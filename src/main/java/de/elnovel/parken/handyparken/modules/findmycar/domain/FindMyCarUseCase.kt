/*
 * Turns the login state, the device position and parking-ticket locations into a stream of
 * FindMyCarState values for the car-finding screen. Both paths start from IsAuthenticatedUseCase
 * and flatMap into location lookups. The car position comes from carLocation, which tries the
 * active ticket first, then the newest ticket from the history, and falls back to an invalid
 * GeoLocation. Invalid locations are not errors here; they are mapped to dedicated states such as
 * FindMyCarStateNoActiveParkingTicket, while thrown errors become FindMyCarStateError.
 */
package de.elnovel.parken.handyparken.modules.findmycar.domain

import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarRoute
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarState
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateAuthorizationError
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateBusy
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateDestination
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateError
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateNoActiveParkingTicket
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateNoCurrentLocation
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateRoute
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateStatus
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.Date

class FindMyCarUseCase(
        private val currentLocationUseCase: DetermineCurrentLocationUseCase,
        private val parkingTicketAPIGateway: ParkingTicketAPIGateway,
        private val isAuthenticatedUseCase: IsAuthenticatedUseCase
) {
    /**
     * With true, only looks up the car position and emits a status flag with its result, without a
     * busy state or a scheduler switch. With false, it emits FindMyCarStateBusy first, then the
     * route result, and any error as FindMyCarStateError.
     */
    fun execute(checkOnlyForCarLocation: Boolean): Observable<FindMyCarState> {
        return if (checkOnlyForCarLocation)
            check()
        else
            internalExecute()
                    .onErrorReturn {
                        FindMyCarStateError(it)
                    }.doOnNext {
                        Timber.d("emit=$it")
                    }.subscribeOn(Schedulers.io()).startWithItem(FindMyCarStateBusy)
    }

    private fun check(): Observable<FindMyCarState> {
        return isAuthenticatedUseCase.execute()
                .flatMap {
                    // When logged out, an invalid location is used, so the next step reports
                    // status false and no active ticket.
                    if (it) carLocation() else Observable.just(GeoLocation.createInvalidLocation())
                }.flatMap {
                    when(it.isInvalid()) {
                        // Each location from carLocation emits two items: the status flag followed
                        // by the state that matches it.
                        true -> Observable.fromArray(FindMyCarStateStatus(false),FindMyCarStateNoActiveParkingTicket)
                        else -> Observable.fromArray(FindMyCarStateStatus(true),FindMyCarStateDestination(it))
                    }
                }.onErrorReturn {
                    FindMyCarStateError(it)
                }
    }

    private fun internalExecute(): Observable<FindMyCarState> {
        return isAuthenticatedUseCase.execute().flatMap {
            when {
                it -> calculateRoute()
                else -> Observable.just(FindMyCarStateAuthorizationError)
            }
        }
    }

    /**
     * zip pairs the first current position with the first car location. Because currentLocation
     * takes one item, zip completes after one pair, so a history location that follows an
     * active-ticket location is never used.
     */
    private fun calculateRoute(): Observable<FindMyCarState> {
        return Observable.zip(
                currentLocation(),
                carLocation(),
                BiFunction<GeoLocation, GeoLocation, Pair<GeoLocation, GeoLocation>> { current, carLocation ->
                    Pair(current, carLocation)
                }
        ).flatMap {
            Timber.d("current location=${it.first}")
            Timber.d("car location=${it.second}")

            // The order of checks decides the state. A missing device position is reported even
            // when the car location is also invalid.
            when {
                it.first.isInvalid() -> Observable.just(FindMyCarStateNoCurrentLocation)
                it.second.isInvalid() -> Observable.just(FindMyCarStateNoActiveParkingTicket)
                else -> {
                    val route = listOf(it.first.latLngGms(), it.second.latLngGms())
                    Observable.just(FindMyCarStateRoute(FindMyCarRoute(route)))
                }
            }
        }
    }

    private fun carLocation(): Observable<GeoLocation> {
        // concatWith subscribes to the history lookup only after the active-ticket stream
        // completes. defaultIfEmpty covers the case where both are empty.
        return activeParkingTicktAPILocation()
                .concatWith(historyParkingTicketLocation())
                .defaultIfEmpty(GeoLocation.createInvalidLocation())
    }

    private fun currentLocation(): Observable<GeoLocation> {
        // A location failure becomes an invalid location, so calculateRoute reports
        // FindMyCarStateNoCurrentLocation instead of an error state.
        return currentLocationUseCase.execute(false, false, true)
                .onErrorReturn {
                    GeoLocation.createInvalidLocation()
                }
                .doOnNext {
                    Timber.d("incoming location=$it")
                }
                .take(1)
    }

    private fun activeParkingTicktAPILocation(): Observable<GeoLocation> {
        return parkingTicketAPIGateway.fetchActiveParkingTicket()
                .subscribeOn(Schedulers.io())
                .filter {
                    it.userLocation != null
                }.map {
                    it.userLocation!!
                }
    }

    private fun historyParkingTicketLocation(): Observable<GeoLocation> {
        // Requests the first page with one ticket, so only the newest ticket is checked.
        return parkingTicketAPIGateway.fetchParkingTickets(0, 1)
                .subscribeOn(Schedulers.io())
                .filter {
                    it.tickets.firstOrNull()?.userLocation != null && isLastTicketPurchaseIsNotOlderThanFourHours(it.tickets)
                }.map {
                    it.tickets.firstOrNull()?.userLocation!!
                }
                .onErrorResumeNext {
                    Observable.empty<GeoLocation>()
                }
    }

    private fun isLastTicketPurchaseIsNotOlderThanFourHours(tickets: List<ParkingTicket>): Boolean {
        val currentDateTime = Date().time
        val fourHoursInMilliseconds = 60 * 60 * 4 * 1000
        // The elvis binds before the comparison, so a missing tariff end compares against 0 and
        // yields false. Example: at 10:00, an end of 07:00 passes because 06:00 <= 07:00, while
        // 05:59 fails.
        return currentDateTime - fourHoursInMilliseconds <= tickets.firstOrNull()?.tariff?.end?.time ?: 0L
    }
}
