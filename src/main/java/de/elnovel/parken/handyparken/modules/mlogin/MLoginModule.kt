/*
 * Registers the Koin bindings for the login flow, where the backend-backed API gateway is shared
 * and a new use case and presenter are built each time one is requested, wired from that shared
 * gateway and the session gateway.
 */
package de.elnovel.parken.handyparken.modules.mlogin

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.mlogin.domain.LoginUseCase
import de.elnovel.parken.handyparken.modules.mlogin.gateway.MLoginAPIGateway
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginPresenter
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import org.koin.dsl.module

val MLoginModule = module {

    single { MLoginAPIGateway(get<BackendService>()) }

    factory {
        // The push-registration use case is resolved by its parameter type, so another loaded
        // module must declare it.
        LoginUseCase(
            apiGateway = get<MLoginAPIGateway>(),
            sessionGateway = get<SessionGateway>(),
            registerUserDeviceForPushNotificationsUseCase = get()
        )
    }

    factory {
        MLoginPresenter(
            loginUseCase = get<LoginUseCase>()
        )
    }
}
