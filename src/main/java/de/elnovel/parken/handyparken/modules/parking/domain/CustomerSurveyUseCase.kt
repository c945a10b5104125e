/*
 * Provides the current customer survey as an Observable. A gateway error becomes the
 * EmptyCustomerSurvey item.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.data.CustomerSurveyGateway
import de.elnovel.parken.handyparken.modules.parking.model.CustomerSurvey
import de.elnovel.parken.handyparken.modules.parking.model.EmptyCustomerSurvey

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class CustomerSurveyUseCase(private val customerSurveyGateway: CustomerSurveyGateway) {

    fun execute(): Observable<CustomerSurvey> {
        // Errors are replaced before the debug log, so the fallback item is logged too.
        // subscribeOn covers the whole chain, so subscribing to the gateway stream happens on an
        // IO thread.
        return customerSurveyGateway.getCurrentCustomerSurvey()
                .onErrorReturnItem(EmptyCustomerSurvey)
                .doOnNext { Timber.d("CustomerSurveyUseCase") }
                .subscribeOn(Schedulers.io())
    }

}
