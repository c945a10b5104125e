/*
 * Keeps the tariff, location and preauthorized ticket of the current purchase in memory and
 * exposes them as reactive streams. Each update stores its value and echoes it back in a Single.
 * Each latest-value method emits the stored value once and completes, or completes empty when
 * nothing is stored.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.model.PreauthorizedTicket
import de.elnovel.parken.handyparken.modules.parking.model.Tariff

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.Date

class PurchaseGateway {
    private var tariff: Tariff? = null
    private var location: GeoLocation? = null
    private var preauthorizedTicket: PreauthorizedTicket? = null

    /**
     * Set to the current time on every cleanPreauthorizedTicket call; nothing in this class clears
     * it.
     */
    var lastTicketPurchase: Date? = null

    fun cleanPreauthorizedTicket() {
        lastTicketPurchase = Date()
        preauthorizedTicket = null
    }

    fun latestLocation(): Observable<GeoLocation> {
        return location?.let { Observable.just(it) } ?: Observable.empty()
    }

    fun updateTarif(tariff: Tariff, location: GeoLocation): Single<Tariff> {
        // The fields hold the results of copy(), while the returned Single emits the tariff as it
        // was passed in.
        this.tariff = tariff.copy()
        this.location = location.copy()
        return Single.just(tariff)
    }

    fun latestTariff(): Observable<Tariff> {
        return tariff?.let { Observable.just(it) } ?: Observable.empty()
    }

    fun updatePreauthorizedTicket(preauthorizedTicket: PreauthorizedTicket): Single<PreauthorizedTicket> {
        this.preauthorizedTicket = preauthorizedTicket
        return Single.just(preauthorizedTicket)
    }

    fun preauthorizedTicket(): Observable<PreauthorizedTicket> {
        return preauthorizedTicket?.let { Observable.just(it) } ?: Observable.empty()
    }
}
