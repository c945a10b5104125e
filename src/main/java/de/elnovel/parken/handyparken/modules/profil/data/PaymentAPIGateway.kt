/*
 * Fetches a payment session string from the backend.
 */
package de.elnovel.parken.handyparken.modules.profil.data

import de.elnovel.parken.handyparken.main.http.BackendService
import io.reactivex.rxjava3.core.Single

class PaymentAPIGateway(private val backendService: BackendService) {

    fun paymentSession(): Single<String> {
        // A null session throws inside map, so the Single errors instead of emitting.
        return backendService.paymentSession().map { response -> response.session!! }

    }
}
