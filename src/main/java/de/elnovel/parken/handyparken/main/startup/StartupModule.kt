/*
 * Registers the startup feature's dependencies with Koin so they can be resolved by type. Gateways
 * are singletons, built once on first request and then shared. The mapper, the use cases, the
 * presenter and the Play Services status are factories, built fresh on every request. Koin
 * resolves each get() lazily, so the order of these declarations does not matter.
 */
package de.elnovel.parken.handyparken.main.startup

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import de.elnovel.parken.handyparken.main.startup.data.AppInfoAPIGateway
import de.elnovel.parken.handyparken.main.startup.data.MobileClientAPIGateway
import de.elnovel.parken.handyparken.main.startup.data.MobileClientMapper
import de.elnovel.parken.handyparken.main.startup.data.StartupParamGateway
import de.elnovel.parken.handyparken.main.startup.domain.StartUpUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamExistsUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamRemoveUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamStoreUseCase
import de.elnovel.parken.handyparken.main.startup.ui.StartUpPresenter
import org.koin.dsl.module

val StartupModule = module {
    single {
        StartupParamGateway(localStorageGateway = get())
    }

    single {
        MobileClientAPIGateway(
            backendService = get(),
            mapper = get()
        )
    }

    // The singleton MobileClientAPIGateway keeps the one mapper it received when it was first
    // built.
    factory {
        MobileClientMapper()
    }

    single {
        AppInfoAPIGateway(
            backendService = get()
        )
    }

    // Google Play Services availability status, injected into StartUpUseCase
    factory<Int> {
        // Because this is a factory, the status is read again on every injection rather than
        // cached.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                get<Context>()
        )
    }

    factory {
        // Each positional get() is resolved by the type of its constructor parameter.
        StartUpUseCase(get(), get(), get())
    }

    factory {
        StartupParamStoreUseCase(startupParamGateway = get())
    }

    factory {
        StartupParamExistsUseCase(startupParamGateway = get())
    }

    factory {
        StartupParamRemoveUseCase(startupParamGateway = get())
    }

    factory {
        StartUpPresenter(get(), get())
    }

}
