/*
 * Turns the backend's survey response into a CustomerSurvey: a CustomerSurveyWithData when the
 * response has both text and link, otherwise the EmptyCustomerSurvey object.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.model.CustomerSurvey
import de.elnovel.parken.handyparken.modules.parking.model.CustomerSurveyWithData
import de.elnovel.parken.handyparken.modules.parking.model.EmptyCustomerSurvey
import io.reactivex.rxjava3.core.Observable

class CustomerSurveyGateway(
    private val backendService: BackendService
) {
    fun getCurrentCustomerSurvey(): Observable<CustomerSurvey> {
        return backendService.getCustomerSurvey().flatMapObservable {
            // If either field is null, no survey is shown. A response with only a link still
            // yields EmptyCustomerSurvey.
            if (it.link != null && it.text != null) {
                Observable.just(CustomerSurveyWithData(text = it.text, link = it.link))
            } else {
                Observable.just(EmptyCustomerSurvey)
            }
        }
    }
}
