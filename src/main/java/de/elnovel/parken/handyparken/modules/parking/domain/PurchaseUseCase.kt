/*
 * Runs the checkout of a preauthorized parking ticket as one reactive chain. The stored ticket is
 * authorized with the payment gateway, bought through the purchase API, flagged as the most recent
 * ticket and published to listen() subscribers. Two geofences are then set around the user's
 * location, and the result becomes a CheckoutStateDone carrying the reminder decision. Callers see
 * CheckoutStateBusy first, then either the done state or a CheckoutStateError, all subscribed on
 * the IO scheduler.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.modules.location.domain.AddGeoFenceUseCase
import de.elnovel.parken.handyparken.modules.location.domain.RemoveAllGeoFencesUseCase
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutState
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateDone
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.reminder.domain.TeaseReminderUseCase

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import timber.log.Timber

class PurchaseUseCase(
    private val purchaseAPIGateway: PurchaseAPIGateway,
    private val purchaseGateway: PurchaseGateway,
    private val parkingTicketGateway: ParkingTicketGateway,
    private val paymentGateway: PaymentGateway,
    private val addGeoFenceUseCase: AddGeoFenceUseCase,
    private val removeAllGeoFencesUseCase: RemoveAllGeoFencesUseCase,
    private val activityGateway: ActivityGateway,
    private val teaseReminderUseCase: TeaseReminderUseCase
) {

    /**
     * Emits each ticket whose purchase succeeded; a PublishSubject keeps no history, so a listener
     * only gets tickets bought after it subscribed.
     */
    private val purchasedSubject = PublishSubject.create<ParkingTicket>()

    fun purchase(): Observable<CheckoutState> {
        // The preauthorized ticket is cleaned as soon as the purchase API answers, so it is
        // cleaned even if setting the flag, the geofences or the reminder step fails later; the
        // geofence Boolean is dropped, but its errors still reach onErrorReturn.
        return purchaseGateway.preauthorizedTicket()
            .flatMap { ticket -> paymentGateway.authorize(ticket) }
            .flatMap { ticketAuthorized -> purchaseAPIGateway.purchase(ticketAuthorized) }
            .doOnNext { purchaseGateway.cleanPreauthorizedTicket() }
            .flatMap { parkingTicket -> parkingTicketGateway.updateMostRecentTicketFlag(parkingTicket) }
            .doOnNext { purchasedSubject.onNext(it) }
            .flatMap { parkingTicket -> geofences(parkingTicket).map { parkingTicket } }
            .flatMap { parkingTicket ->
                val tariff = parkingTicket.tariff
                teaseReminderUseCase.execute().map {
                    // The flag is true only when the tariff exists, is an open ticket and the
                    // teaser emits true; for example, a null tariff gives false whatever the
                    // teaser emits.
                    Pair(tariff != null && tariff.openTicket && it, parkingTicket)
                }
            }
            .map<CheckoutState> {
                val tariff = it.second.tariff
                // A missing tariff yields a null maximum duration and an openTicket value of
                // false.
                CheckoutStateDone(it.first, tariff?.maxParkingDuration, tariff?.openTicket ?: false)
            }
            .startWithItem(CheckoutStateBusy)
            .onErrorReturn {
                // Because this sits after startWithItem, a failure in any step is logged and
                // turned into a CheckoutStateError that ends the stream, so subscribers never get
                // onError.
                Timber.e(it, "preauthorizedTicket ticket error")
                CheckoutStateError(it)
            }
            .subscribeOn(Schedulers.io())
    }

    fun listen(): Observable<ParkingTicket> {
        // hide() keeps callers from casting back to the subject and pushing tickets themselves.
        return purchasedSubject.hide()
    }

    fun geofences(ticket: ParkingTicket): Observable<Boolean> {
        // Without a user location or a current activity, no fence is touched and true is emitted
        // at once, so the purchase chain still reaches its done state.
        return if (ticket.userLocation == null || activityGateway.activity == null) Observable.just(true)
        else removeAllGeoFencesUseCase.execute(activityGateway.activity!!).flatMap {
            // Existing fences are removed first, then the smaller and the larger fence are added
            // one after the other, each add starting per item of the previous step; the method
            // emits what the last add emits.
            addGeoFenceUseCase.execute(
                activityGateway.activity!!,
                ticket.userLocation!!.latitude,
                ticket.userLocation!!.longitude,
                cfgLowerGeoFenceRadius
            )
        }
            .flatMap {
                addGeoFenceUseCase.execute(
                    activityGateway.activity!!,
                    ticket.userLocation!!.latitude,
                    ticket.userLocation!!.longitude,
                    cfgHigherGeoFenceRadius
                )
            }
            .subscribeOn(Schedulers.io())
    }

    companion object {
        // geofence radii around the parking location
        private const val cfgLowerGeoFenceRadius = 30.0f
        private const val cfgHigherGeoFenceRadius = 1000.0f
    }

}
