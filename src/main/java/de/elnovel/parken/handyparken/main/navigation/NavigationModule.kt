/*
 * Koin module wiring the navigation layer: one shared ScreenGateway, plus factories that build a
 * new navigator, use cases and drawer presenter on every request, with arguments resolved by type.
 */
package de.elnovel.parken.handyparken.main.navigation

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.main.navigation.data.ScreenGateway
import de.elnovel.parken.handyparken.main.navigation.domain.FetchBackendVersionUseCase
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.domain.ObserveVisibleScreenChangeUseCase
import de.elnovel.parken.handyparken.main.navigation.domain.UpdateVisibleScreenUseCase
import de.elnovel.parken.handyparken.main.navigation.ui.NavigationDrawerPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

val NavigationModule: Module = module {
    // single keeps one ScreenGateway per Koin container, so every consumer shares its state.
    single { ScreenGateway() }

    // ActivityGateway must come from another loaded module, or resolution fails at runtime.
    factory { MainNavigator(get<ActivityGateway>()) }

    factory { FetchBackendVersionUseCase(get(), get()) }
    factory { UpdateVisibleScreenUseCase(get()) }
    factory { ObserveVisibleScreenChangeUseCase(get()) }

    // Each get() is resolved from the matching constructor parameter's type.
    factory {
        NavigationDrawerPresenter(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
