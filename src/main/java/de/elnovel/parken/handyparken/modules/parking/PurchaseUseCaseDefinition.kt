/*
 * Wires PurchaseUseCase for Koin from eight dependencies resolved out of the scope: the purchase
 * API and purchase gateways, the ticket and payment gateways, the geofence add and remove-all use
 * cases, the activity gateway and the reminder use case. Because it reaches into the location,
 * reminder and main.main.data packages, their definitions must be loaded alongside this module.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.modules.location.domain.AddGeoFenceUseCase
import de.elnovel.parken.handyparken.modules.location.domain.RemoveAllGeoFencesUseCase
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.domain.PurchaseUseCase
import de.elnovel.parken.handyparken.modules.reminder.domain.TeaseReminderUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class PurchaseUseCaseDefinition : Function2<Scope, DefinitionParameters, PurchaseUseCase> {
    /**
     * Lookups run top to bottom, and the first unresolved type stops construction with a Koin
     * exception.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): PurchaseUseCase {
        return PurchaseUseCase(
                scope.get<PurchaseAPIGateway>(),
                scope.get<PurchaseGateway>(),
                scope.get<ParkingTicketGateway>(),
                scope.get<PaymentGateway>(),
                scope.get<AddGeoFenceUseCase>(),
                scope.get<RemoveAllGeoFencesUseCase>(),
                scope.get<ActivityGateway>(),
                scope.get<TeaseReminderUseCase>()
        )
    }
}
