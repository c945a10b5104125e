/*
 * Registers the parking feature's data gateways and mappers, use cases and presenters in one Koin
 * module, so each layer gets its collaborators through constructor injection. Koin resolves each
 * get() by the parameter's type when the instance is first built. Declaration order here therefore
 * does not matter, but every parameter type must be registered in some loaded module, or creation
 * fails at runtime. Data objects are shared singletons, most use cases are built anew per request,
 * and presenters are always built fresh.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.CustomerSurveyGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketMapper
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffMapper
import de.elnovel.parken.handyparken.modules.parking.data.TicketMachineMapper
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CheckLocalTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.ClearTariffSessionDataUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.DetermineNextDurationStepUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffWithEndUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PreauthorizeUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PurchaseUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.StopActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.FixParkingTariffPresenter
import de.elnovel.parken.handyparken.modules.parking.ui.FlexParkingTariffPresenter
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingPresenter
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketCheckoutPresenter
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketPresenter
import de.elnovel.parken.handyparken.modules.parking.ui.SelectEndTimeDialogPresenter

import org.koin.dsl.module

/**
 * The definitions become available only once this module is loaded into a Koin container together
 * with the modules that provide the remaining dependencies.
 */
val ParkingModule = module {

    // Data
    single { ParkingTicketAPIGateway(get(), get(), get()) }
    // A single is created lazily on first request, and the same instance is then handed to every
    // consumer for the container's lifetime.
    single { ParkingTicketGateway(get()) }
    single { ParkingTicketMapper(get(), get(), get(), get()) }
    single { PurchaseAPIGateway(get()) }
    single { PurchaseGateway(get()) }
    single { TariffAPIGateway(get()) }
    single { PaymentGateway(get()) }
    single { TariffMapper(get()) }
    single { TicketMachineMapper(get()) }
    single { CustomerSurveyGateway(get()) }

    // UseCase
    factory { ClearTariffSessionDataUseCase(get()) }
    // A factory builds a new instance on every request, so no state is shared between callers.
    factory { DetermineNextDurationStepUseCase(get()) }
    factory { CheckExistingParkingTicketUseCase(get()) }
    factory { FetchTariffUseCase(get()) }
    factory { FetchTariffWithEndUseCase(get()) }
    // Unlike most use cases here, this one is a single, so every presenter that injects it shares
    // one instance and any state it keeps.
    single { LoadActiveParkingTicketUseCase(get(), get(), get()) }
    factory { PreauthorizeUseCase(get()) }
    factory { ParkingStateUseCase(get(), get(), get(), get()) }
    // Also a single, so every injection site receives the same instance.
    single { PurchaseUseCase(get()) }
    factory { StopActiveParkingTicketUseCase(get()) }
    // A single as well, shared by every consumer.
    single { CheckLocalTicketUseCase(get()) }
    factory { CustomerSurveyUseCase(get()) }

    // Presenters
    factory { FixParkingTariffPresenter(get(), get(), get(), get()) }
    factory { FlexParkingTariffPresenter(get(), get(), get(), get()) }
    factory { ParkingPresenter(get(), get(), get(), get(), get()) }
    factory { ParkingTicketCheckoutPresenter(get(), get(), get(), get(), get()) }
    // The nine get() calls must match the constructor's parameters in count. Each is resolved by
    // type, so two parameters of the same type receive the same definition.
    factory { ParkingTicketPresenter(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // Presenters are factories, so each request gets its own instance and no state carries over
    // between screens.
    factory { SelectEndTimeDialogPresenter(get()) }
}
