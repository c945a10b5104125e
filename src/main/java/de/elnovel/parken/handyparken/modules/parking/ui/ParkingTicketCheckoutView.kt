/*
 * Checkout screen contract: renders checkout states and exposes a stream of purchase
 * confirmations.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.modules.parking.model.CheckoutState

import io.reactivex.rxjava3.core.Observable

interface ParkingTicketCheckoutView {

    fun render(state: CheckoutState)

    fun confirmsPurchase(): Observable<Unit>
}
