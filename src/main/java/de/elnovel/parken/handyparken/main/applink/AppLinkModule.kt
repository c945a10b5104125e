/*
 * Registers the app-link classes with Koin. The use case and mapper are created fresh on each
 * request, the two gateways are shared singletons, and constructor arguments are resolved through
 * get().
 */
package de.elnovel.parken.handyparken.main.applink

import de.elnovel.parken.handyparken.main.applink.data.AppLinkAPIGateway
import de.elnovel.parken.handyparken.main.applink.data.AppLinkGateway
import de.elnovel.parken.handyparken.main.applink.data.AppLinkMapper
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import org.koin.dsl.module

val AppLinkModule = module {
    factory { RetrieveAppLinkUseCase(gateway = get(), apiGateway = get()) }
    single { AppLinkAPIGateway(service = get(), mapper = get()) }
    single { AppLinkGateway() }
    factory { AppLinkMapper() }
}
