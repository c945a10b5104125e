/*
 * Computes a parking tariff for a chosen end time and reports progress as SelectEndTimeState
 * values. execute first checks authentication. fetchTarif pairs a location with the selected
 * vehicle's electric flag: the stored preferred location is used, or else a single fresh device
 * fix. Each pair triggers api, which fetches the tariff and stores it through purchaseGateway.
 * Failures become state values rather than ending the stream.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeState
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateDone
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateError
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateNotLoggedin
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

import timber.log.Timber

class FetchTariffWithEndUseCase(
  private val determineCurrentLocationUseCase: DetermineCurrentLocationUseCase,
  private val purchaseGateway: PurchaseGateway,
  private val tariffAPIGateway: TariffAPIGateway,
  private val geoLocationGateway: GeoLocationGateway,
  private val vehiclesLocalGateway: VehiclesLocalGateway,
  private val isAuthenticatedUseCase: IsAuthenticatedUseCase
) {
  /**
   * When the selected-vehicle stream completes without emitting, a default Vehicle stands in, so
   * combineLatest in fetchTarif still receives an electric flag.
   */
  private fun electricCar(): Observable<Boolean> =
    vehiclesLocalGateway.selectedVehicleChanges().defaultIfEmpty(Vehicle()).map { vehicle -> vehicle.electricCar }

  /**
   * Only the first fix is taken. An error yields an invalid location instead of failing, so the
   * tariff request still runs.
   */
  private fun location(): Observable<GeoLocation> =
    determineCurrentLocationUseCase.execute(
        checkSettings = true,
        highAccuracyWithTimeOut = true
      )
      .take(1)
      .map {
        Timber.d("received location=%s", it)
        it
      }
      .onErrorReturn {
        Timber.e(it, "location error")
        GeoLocation.createInvalidLocation()
      }

  /**
   * The device location is subscribed only when the preferred-location stream completes without
   * emitting.
   */
  private fun preferredOrCurrentLocation(): Observable<GeoLocation> =
    geoLocationGateway.loadPreferredLocation().switchIfEmpty(location())

  /**
   * The tariff is flagged calculatedByEnd before it is stored. Failures become an Error state, so the
   * caller's stream keeps running.
   */
  fun api(end: Date, geoLocation: GeoLocation, isElectric: Boolean): Single<SelectEndTimeState> =
    tariffAPIGateway.fetchTariffInformationWithEndTime(end, geoLocation, isElectric)
      .map { it.copy(calculatedByEnd = true) }
      .flatMap { t -> purchaseGateway.updateTarif(t, geoLocation) }
      .map<SelectEndTimeState> { SelectEndTimeStateDone }
      .onErrorReturn {
        Timber.e(it, "api call failed")
        SelectEndTimeStateError(it)
      }
      .subscribeOn(Schedulers.io())

  /**
   * Each new authentication value cancels any running fetch via switchMap. A false value yields
   * NotLoggedin.
   */
  fun execute(end: Date): Observable<SelectEndTimeState> =
    isAuthenticatedUseCase.execute().switchMap {
      if (it) {
        fetchTarif(end)
      } else {
        Observable.just(SelectEndTimeStateNotLoggedin)
      }
    }

  /**
   * combineLatest waits until both location and electric flag have emitted, then re-emits whenever
   * either changes. switchMapSingle drops an unfinished api call once a newer pair arrives. Busy
   * is emitted before any result.
   */
  fun fetchTarif(end: Date): Observable<SelectEndTimeState> =
    Observable.combineLatest(preferredOrCurrentLocation(), electricCar()) { location, electric ->
        Pair(location, electric)
      }
      .switchMapSingle { api(end, it.first, it.second) }
      .startWithItem(SelectEndTimeStateBusy)
      .subscribeOn(Schedulers.io())
}
