/*
 * Registers the main screen's gateways, use cases and presenter with Koin. The two gateways
 * declared with single are created once and shared for the lifetime of the Koin context.
 * Everything declared with factory is built again on each request, so every MainPresenter gets its
 * own fresh use case chain. Each get() resolves a dependency by type at the moment of creation.
 * Any type requested here that is not defined in this module, such as ParkingTicketGateway, must
 * be registered in another loaded module, or Koin throws when the instance is created.
 */
package de.elnovel.parken.handyparken.main.main

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.main.main.domain.AcknowledgeCustomerCommunicationUseCase
import de.elnovel.parken.handyparken.main.main.domain.CheckDeprecationUseCase
import de.elnovel.parken.handyparken.main.main.domain.DetermineStartMainScreenUseCase
import de.elnovel.parken.handyparken.main.main.domain.ExitAppUseCase
import de.elnovel.parken.handyparken.main.main.ui.MainPresenter
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamRemoveUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamExistsUseCase
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.main.startup.data.CustomerCommunicationAPIGateway
import de.elnovel.parken.handyparken.main.startup.data.MobileClientAPIGateway
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.ObserveSessionExpiredUseCase
import org.koin.dsl.module

val MainModule = module {

    single {
        ActivityGateway()
    }

    factory {
        // The typed vals tell get() which definition to resolve, and they are passed in the order
        // the constructor expects.
        val speuc: StartupParamExistsUseCase = get()
        val gateway: ParkingTicketGateway = get()
        DetermineStartMainScreenUseCase(speuc, gateway)
    }

    factory {
        val gateway: MobileClientAPIGateway = get()
        val localStorageGateway: LocalStorageGateway = get()
        val psuc: ParkingStateUseCase = get()
        val iauc: IsAuthenticatedUseCase = get()
        CheckDeprecationUseCase(gateway, localStorageGateway, psuc, iauc)
    }

    factory {
        ExitAppUseCase()
    }

    single {
        // The argument type of get() is inferred from the constructor parameter.
        CustomerCommunicationAPIGateway(get())
    }

    factory {
        AcknowledgeCustomerCommunicationUseCase(get())
    }

    factory {
        val eauc: ExitAppUseCase = get()
        val dsmsuc: DetermineStartMainScreenUseCase = get()
        val oseuc: ObserveSessionExpiredUseCase = get()
        val cduc: CheckDeprecationUseCase = get()
        val rudfpnuc: RegisterUserDeviceForPushNotificationsUseCase = get()
        val spruc: StartupParamRemoveUseCase = get()
        val raluc: RetrieveAppLinkUseCase = get()
        // Arguments must follow MainPresenter's constructor order.
        MainPresenter(eauc, dsmsuc, oseuc, cduc, rudfpnuc, spruc, raluc)
    }
}
