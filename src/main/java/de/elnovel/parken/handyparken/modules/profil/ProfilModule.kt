/*
 * Registers the profile feature's objects with Koin, so that presenters, use cases and gateways
 * get their dependencies through get() by type. Gateways and mappers are singletons, so every use
 * case built here shares one SessionGateway, one UserLocalGateway and one PaymentAPIGateway. Use
 * cases, presenters and the dialog fragment are factories and are rebuilt on each request. Koin
 * resolves dependencies lazily, when an object is first requested, so the order of definitions in
 * this block does not matter. The chain runs from presenters to use cases, and from use cases to
 * gateways over BackendService or SecureStorageGateway.
 */
package de.elnovel.parken.handyparken.modules.profil

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.storage.data.SecureStorageGateway
import de.elnovel.parken.handyparken.modules.account.data.AccountAPIGateway
import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.account.data.UserMapper
import de.elnovel.parken.handyparken.modules.account.domain.LoadUsernameUseCase
import de.elnovel.parken.handyparken.modules.profil.data.PaymentAPIGateway
import de.elnovel.parken.handyparken.modules.profil.data.SessionAPIGateway
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.profil.domain.HandleSecurityExceptionUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.LoadPaymentSession
import de.elnovel.parken.handyparken.modules.profil.domain.LocalLogoutUserUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.ObserveSessionExpiredUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.RemoteLogoutUserUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.SessionChangedUseCase
import de.elnovel.parken.handyparken.modules.profil.ui.PaymentMethodsPresenter
import de.elnovel.parken.handyparken.modules.profil.ui.ProfilePresenter
import de.elnovel.parken.handyparken.modules.profil.ui.SessionExpiredDialogFragment
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleLocalValidationGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import org.koin.dsl.module

val ProfilModule = module {
    // A single is created once, on first request, and the same instance is reused afterwards.
    single {
        val service: BackendService = get()
        PaymentAPIGateway(service)
    }
    single {
        val storageGateway: SecureStorageGateway = get()
        SessionGateway(storageGateway)
    }
    single {
        val service: BackendService = get()
        SessionAPIGateway(service)
    }
    // UserLocalGateway is a single, so AccountAPIGateway, LocalLogoutUserUseCase and
    // LoadUsernameUseCase all work with the same instance.
    single {
        UserLocalGateway()
    }
    single {
        UserMapper()
    }
    single {
        val service: BackendService = get()
        val userLocalGateway: UserLocalGateway = get()
        val userMapper: UserMapper = get()
        val vehicleMapper: VehicleMapper = get()
        AccountAPIGateway(service, userLocalGateway, userMapper, vehicleMapper)
    }
    // LocalLogoutUserUseCase is defined further down, but that still resolves, because get() runs
    // only when this factory is invoked.
    factory {
        val localUseCase: LocalLogoutUserUseCase = get()
        val sessionGateway: SessionGateway = get()
        HandleSecurityExceptionUseCase(localUseCase, sessionGateway)
    }
    factory {
        val userLocalGateway: UserLocalGateway = get()
        val localValidationGateway: VehicleLocalValidationGateway = get()
        val sessionGateway: SessionGateway = get()
        LocalLogoutUserUseCase(userLocalGateway, localValidationGateway, sessionGateway)
    }
    // Each request builds a fresh LocalLogoutUserUseCase for this object, while the
    // SessionAPIGateway underneath stays the shared single.
    factory {
        val logoutUserUseCase: LocalLogoutUserUseCase = get()
        val sessionAPIGateway: SessionAPIGateway = get()
        RemoteLogoutUserUseCase(logoutUserUseCase, sessionAPIGateway)
    }
    factory {
        val sessionGateway: SessionGateway = get()
        SessionChangedUseCase(sessionGateway)
    }
    factory {
        val sessionGateway: SessionGateway = get()
        ObserveSessionExpiredUseCase(sessionGateway)
    }
    factory {
        val paymentGateway: PaymentAPIGateway = get()
        LoadPaymentSession(paymentGateway)
    }
    factory {
        val sessionGateway: SessionGateway = get()
        IsAuthenticatedUseCase(sessionGateway)
    }
    factory {
        val isAuthenticatedUseCase: IsAuthenticatedUseCase = get()
        val localDataGateway: UserLocalGateway = get()
        val apiGateway: AccountAPIGateway = get()
        LoadUsernameUseCase(isAuthenticatedUseCase, localDataGateway, apiGateway)
    }
    // The presenter's IsAuthenticatedUseCase is a separate instance from the one inside
    // LoadUsernameUseCase, because both are factories, but both read the same SessionGateway.
    factory {
        val isAuthenticatedUseCase: IsAuthenticatedUseCase = get()
        val remoteLogoutUseCase: RemoteLogoutUserUseCase = get()
        val sessionChangedUseCase: SessionChangedUseCase = get()
        val mainNavigator: MainNavigator = get()
        val loadUsernameUseCase: LoadUsernameUseCase = get()
        ProfilePresenter(isAuthenticatedUseCase, remoteLogoutUseCase, sessionChangedUseCase, mainNavigator, loadUsernameUseCase)
    }
    factory {
        val paymentSession: LoadPaymentSession = get()
        PaymentMethodsPresenter(paymentSession)
    }
    // As a factory, each request creates a new dialog fragment, and no instance is kept in the
    // module.
    factory {
        SessionExpiredDialogFragment()
    }
}
