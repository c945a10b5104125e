package de.elnovel.parken.handyparken.main.main.domain

import de.elnovel.parken.handyparken.main.startup.data.CustomerCommunicationAPIGateway
import io.reactivex.rxjava3.core.Observable

class AcknowledgeCustomerCommunicationUseCase(private val gateway: CustomerCommunicationAPIGateway) {

    /**
     * true stops the popup for good, false lets it come back after a while.
     */
    fun execute(id: String, acknowledged: Boolean): Observable<Boolean> =
        gateway.sendCustomerAction(id, acknowledged)
}
