/*
 * Registers the vehicle feature's classes with a Koin dependency container. The mapper and the
 * gateways are singletons, while use cases and presenters are factories. Every get() is resolved
 * by the matching constructor parameter's type when the object is created, so it can be filled
 * from this module or any other module loaded into the same container.
 */
package de.elnovel.parken.handyparken.modules.vehicle

import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleLocalValidationGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.domain.FetchVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.LoadVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.SaveVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.SetDefaultVehicleUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.ValidateVehicleUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.ValidateVehicleUserInputUseCase
import de.elnovel.parken.handyparken.modules.vehicle.ui.ChooseVehicleDialogPresenter
import de.elnovel.parken.handyparken.modules.vehicle.ui.ChooseVehiclePresenter
import de.elnovel.parken.handyparken.modules.vehicle.ui.RegisterVehicleHintPresenter
import de.elnovel.parken.handyparken.modules.vehicle.ui.VehicleProfileEditPresenter
import de.elnovel.parken.handyparken.modules.vehicle.ui.VehiclesProfilePresenter
import de.elnovel.parken.handyparken.modules.vehicle.widget.VehicleEditViewPresenter
import de.elnovel.parken.handyparken.modules.vehicle.widget.VehicleViewPresenter
import org.koin.dsl.module

/**
 * The lambdas run lazily, only when a type is first requested, so a missing binding shows up as a
 * runtime error at that point, not when the module loads.
 */
val VehicleModule = module {
    // With single, every consumer receives the same instance, so any state a gateway keeps is
    // shared by all use cases and presenters.
    single { VehicleMapper() }
    single { VehiclesAPIGateway(get(), get()) }
    single { VehiclesLocalGateway() }
    single { VehicleLocalValidationGateway() }

    // With factory, each injection builds a fresh instance, so nothing carries over between
    // consumers.
    factory { LoadVehiclesUseCase(get(), get(), get()) }
    factory { ValidateVehicleUseCase() }
    factory { SaveVehiclesUseCase(get(), get(), get(), get()) }
    factory { SetDefaultVehicleUseCase(get(), get()) }
    // The number of get() calls must match the constructor's parameter count, so adding a
    // parameter means adding a get() here.
    factory { FetchVehiclesUseCase(get(), get(), get(), get(), get()) }
    factory { ValidateVehicleUserInputUseCase(get()) }

    factory { ChooseVehiclePresenter(get(), get(), get(), get()) }
    factory { RegisterVehicleHintPresenter(get()) }
    factory { ChooseVehicleDialogPresenter(get(), get(), get()) }
    factory {
        VehiclesProfilePresenter(
            get(),
            get(),
            get()
        )
    }
    factory { VehicleProfileEditPresenter(get(), get(), get()) }
    factory { VehicleViewPresenter(get(), get()) }
    factory { VehicleEditViewPresenter(get()) }
}
