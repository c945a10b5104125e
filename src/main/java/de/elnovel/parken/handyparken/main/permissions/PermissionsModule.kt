/*
 * Registers a single shared PermissionsGateway with Koin, built from the Context and
 * ActivityGateway that the container resolves.
 */
package de.elnovel.parken.handyparken.main.permissions

import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import org.koin.core.module.Module
import org.koin.dsl.module

val PermissionsModule: Module = module {
    single {
        PermissionsGateway(
            context = get(),
            activityGateway = get()
        )
    }
}
