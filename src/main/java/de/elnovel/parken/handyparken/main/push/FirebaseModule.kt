/*
 * Registers the push notification dependencies in Koin. PushAPIGateway, wrapping the
 * BackendService, and FirebaseGateway are shared singletons, while the device registration use
 * case is a factory, so each injection builds a new instance from those gateways and an
 * authentication check.
 */
package de.elnovel.parken.handyparken.main.push

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.push.data.FirebaseGateway
import de.elnovel.parken.handyparken.main.push.data.PushAPIGateway
import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val FirebaseModule: Module = module {
    single {
        PushAPIGateway(get<BackendService>())
    }

    single { FirebaseGateway() }

    factory {
        RegisterUserDeviceForPushNotificationsUseCase(
                pushAPIGateway = get(),
                firebaseGateway = get(),
                isAuthenticatedUseCase = get())
    }
}
