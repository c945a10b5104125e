/*
 * Registers the location feature in a Koin dependency graph: the two gateways are shared
 * singletons, while the mapper, use cases and presenter are built anew on each request. Koin
 * resolves each get() by the constructor parameter's type when the definition is first requested,
 * so declaration order here does not matter.
 */
package de.elnovel.parken.handyparken.modules.location

import de.elnovel.parken.handyparken.modules.location.data.GeoFenceGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.location.domain.AddGeoFenceUseCase
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.domain.HandleGeoFenceUseCase
import de.elnovel.parken.handyparken.modules.location.domain.ListenToPreferredLocationChangesUseCase
import de.elnovel.parken.handyparken.modules.location.domain.RemoveAllGeoFencesUseCase
import de.elnovel.parken.handyparken.modules.location.domain.RemoveGeoFenceUseCase
import de.elnovel.parken.handyparken.modules.location.domain.ResetPreferredLocationChangesUseCase
import de.elnovel.parken.handyparken.modules.location.domain.SingleLocationUpdateAndAddressResolveUseCase
import de.elnovel.parken.handyparken.modules.location.domain.StorePreferredLocationUseCase
import de.elnovel.parken.handyparken.modules.location.ui.CurrentLocationPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Any get() type not declared here must come from another module loaded alongside this one, or
 * Koin fails when it resolves that definition.
 */
val LocationModule: Module = module {

    // As a single, this is created lazily once and reused by every consumer, so any state it holds
    // is shared.
    single { GeoLocationGateway(get(), get(), get(), get(), get()) }

    single { GeoFenceGateway(get()) }

    factory { GeoLocationMapper() }

    factory { DetermineCurrentLocationUseCase(get(), get()) }

    factory { ListenToPreferredLocationChangesUseCase(get()) }

    factory { ResetPreferredLocationChangesUseCase(get()) }

    factory { SingleLocationUpdateAndAddressResolveUseCase(get(), get()) }

    factory { StorePreferredLocationUseCase(get()) }

    factory { AddGeoFenceUseCase(get(), get()) }

    factory { RemoveGeoFenceUseCase(get(), get()) }

    factory { RemoveAllGeoFencesUseCase(get(), get()) }

    factory { HandleGeoFenceUseCase(get()) }

    // Factory scope gives each caller a new presenter instance.
    factory { CurrentLocationPresenter(get(), get()) }
}
