/*
 * Authorizes payment for a preauthorized parking ticket. It builds an authorization checkout
 * request from the ticket's tariff start, amount and pre-authorization token, then sends it
 * through a payment service bound to the ticket's session. The result is the same ticket copied
 * with the returned payment token, emitted as an RxJava 3 Observable bridged from the service's
 * RxJava 2 type.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import android.content.Context

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.PreauthorizedTicket
import de.elnovel.pay.dto.CheckoutRequestDTO
import de.elnovel.pay.service.PaymentServiceImpl

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.core.Observable

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class PaymentGateway(val context: Context) {

    private val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

    fun authorize(preauthorizedTicket: PreauthorizedTicket): Observable<ParkingTicket> {

        val checkoutRequestDTO = CheckoutRequestDTO().apply {
            checkoutType = "AUTHORIZATION"
            title = context.getString(R.string.pay_title)
            // A missing tariff start leaves the date in the description as an empty string.
            description = context.getString(R.string.pay_description, preauthorizedTicket.parkingTicket.tariff?.start?.let { simpleDateFormat.format(it) }
                    ?: "")
            // The Double goes through toString so BigDecimal gets its decimal text, e.g. 2.5 stays
            // exactly 2.5. A missing amount falls back to 0.01.
            amount = preauthorizedTicket.parkingTicket.tariff?.amount?.let { BigDecimal(it.toString()) } ?: BigDecimal(0.01.toString())
            currency = "EUR"
            privateTransactionData = preauthorizedTicket.parkingTicket.preAuthorizationToken
        }
        // A new payment service is created per call for this session. The copy changes only
        // paymentToken and leaves all other ticket fields as preauthorized.
        return RxJavaBridge.toV3Observable(PaymentServiceImpl(preauthorizedTicket.session)
                .checkout(checkoutRequestDTO))
                .map { preauthorizedTicket.parkingTicket.copy(paymentToken = it.paymentToken) }
    }
}
