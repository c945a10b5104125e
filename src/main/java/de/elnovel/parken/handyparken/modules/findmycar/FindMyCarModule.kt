/*
 * Koin module that builds a new FindMyCarUseCase on each injection, resolving its three
 * collaborators from the container.
 */
package de.elnovel.parken.handyparken.modules.findmycar

import de.elnovel.parken.handyparken.modules.findmycar.domain.FindMyCarUseCase
import org.koin.dsl.module

val FindMyCarModule = module {
    factory {
        FindMyCarUseCase(
                currentLocationUseCase = get(),
                parkingTicketAPIGateway = get(),
                isAuthenticatedUseCase = get()
        )
    }
}
