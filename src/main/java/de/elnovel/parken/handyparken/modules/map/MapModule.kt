/*
 * Registers the map feature's gateways, mappers, use cases, presenters and parking-site renderer
 * in a Koin dependency graph. The data-layer classes are single instances shared by every
 * consumer. Use cases, presenters and the renderer are built anew on each request, with their
 * constructor arguments pulled from the same graph. Nothing here runs until this module is loaded
 * into Koin and an instance is first requested.
 */
package de.elnovel.parken.handyparken.modules.map

import de.elnovel.parken.handyparken.modules.map.data.GeoJsonConverter
import de.elnovel.parken.handyparken.modules.map.data.InstructionsGateway
import de.elnovel.parken.handyparken.modules.map.data.MandantMapper
import de.elnovel.parken.handyparken.modules.map.data.MapSettingsGateway
import de.elnovel.parken.handyparken.modules.map.data.ParkscheinAutomatenAPIGateway
import de.elnovel.parken.handyparken.modules.map.data.ParkseitenMapper
import de.elnovel.parken.handyparken.modules.map.data.PsaMapper
import de.elnovel.parken.handyparken.modules.map.data.SearchGateway
import de.elnovel.parken.handyparken.modules.map.data.StandortMapper
import de.elnovel.parken.handyparken.modules.map.domain.FetchAssignedParkscheinAutomatUseCase
import de.elnovel.parken.handyparken.modules.map.domain.FetchParkscheinAutomatenUseCase
import de.elnovel.parken.handyparken.modules.map.domain.InitializeMapPositionUseCase
import de.elnovel.parken.handyparken.modules.map.domain.InstructionsSeenUseCase
import de.elnovel.parken.handyparken.modules.map.domain.InstructionsShouldShowUseCase
import de.elnovel.parken.handyparken.modules.map.domain.ListenToMapTypeChangesUseCase
import de.elnovel.parken.handyparken.modules.map.domain.ReverseGeocodeMapLocationUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SaveMapTypeChangesUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SearchAddressUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SearchPsaUseCase
import de.elnovel.parken.handyparken.modules.map.ui.addresspsasearch.AddressPsaSearchPresenter
import de.elnovel.parken.handyparken.modules.map.ui.chooselocation.ChooseLocationPresenter
import de.elnovel.parken.handyparken.modules.map.ui.infomap.InfoMapPresenter
import de.elnovel.parken.handyparken.modules.map.ui.map.MapPresenter
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.ParkingSiteRenderer
import de.elnovel.parken.handyparken.modules.map.ui.mapsettings.MapSettingsPresenter
import org.koin.dsl.module

/**
 * Entries are lazy, so their order does not matter: each get() is resolved by type only when the
 * owning instance is first built. A type that is registered in no loaded module makes that
 * creation fail at runtime.
 */
val MapModule = module {

    // A single entry lives as long as the Koin container, so any state these gateways and mappers
    // hold is shared by every presenter and use case that receives them.
    single { GeoJsonConverter() }
    single { MapSettingsGateway() }
    single { ParkscheinAutomatenAPIGateway(get(), get()) }
    single { ParkseitenMapper(get()) }
    single { PsaMapper(get(), get()) }
    single { SearchGateway(get(), get(), get()) }
    single { StandortMapper() }
    single { MandantMapper() }
    single { InstructionsGateway(get(), get()) }

    // A factory entry yields a fresh object for each injection, so no two consumers share a use
    // case instance.
    factory { FetchAssignedParkscheinAutomatUseCase(get()) }
    factory { FetchParkscheinAutomatenUseCase(get()) }
    factory { InitializeMapPositionUseCase(get(), get()) }
    factory { ListenToMapTypeChangesUseCase(get()) }
    factory { ReverseGeocodeMapLocationUseCase(get()) }
    factory { SaveMapTypeChangesUseCase(get()) }
    factory { SearchAddressUseCase(get()) }
    factory { SearchPsaUseCase(get()) }
    // Each get() fills one constructor parameter by its expected type, so the number of get()
    // calls must match the constructor's parameter count.
    factory { AddressPsaSearchPresenter(get(), get(), get(), get()) }
    factory { ChooseLocationPresenter(get(), get(), get(), get(), get(), get()) }
    factory { InstructionsShouldShowUseCase(get()) }
    factory { InstructionsSeenUseCase(get()) }
    factory { InfoMapPresenter(get(), get()) }
    factory { MapPresenter(get(), get(), get()) }
    factory { MapSettingsPresenter(get(), get()) }
    // The renderer is also a factory, so each injection point gets its own instance rather than a
    // shared one.
    factory { ParkingSiteRenderer(get(), get(), get()) }
}
