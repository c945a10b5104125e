/*
 * Registers the history feature's objects in a Koin container so that presenters receive their use
 * cases and gateways by type. Use cases are built on API gateways, and presenters are built on
 * those use cases plus the navigator. SelectParkscheinUseCase is the one object shared across the
 * list, detail and veto presenters.
 */
package de.elnovel.parken.handyparken.modules.history

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.account.data.AccountAPIGateway
import de.elnovel.parken.handyparken.modules.history.domain.LoadHistoryUseCase
import de.elnovel.parken.handyparken.modules.history.domain.LoadUserDataUseCase
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.history.domain.SendVetoUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateAktenzeichenInputUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateMessageInputUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateTransferConfirmUseCase
import de.elnovel.parken.handyparken.modules.history.ui.HistoryDetailPresenter
import de.elnovel.parken.handyparken.modules.history.ui.HistoryPresenter
import de.elnovel.parken.handyparken.modules.history.ui.HistoryVetoPresenter
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import org.koin.dsl.module

/**
 * The gateways, MainNavigator and LoadActiveParkingTicketUseCase are not declared here, so another
 * loaded module must supply them, or get fails when a presenter is requested.
 */
val HistoryModule = module {
    // Each factory builds a new instance on every request.
    factory { LoadHistoryUseCase(get<ParkingTicketAPIGateway>()) }
    factory { LoadUserDataUseCase(get<AccountAPIGateway>()) }
    factory { SendVetoUseCase(get<ParkingTicketAPIGateway>()) }
    factory { ValidateAktenzeichenInputUseCase() }
    factory { ValidateMessageInputUseCase() }
    factory { ValidateTransferConfirmUseCase() }
    // Because this is single, the container keeps one instance, and every presenter below receives
    // that same object; switching it to factory would give each presenter its own copy.
    single { SelectParkscheinUseCase() }

    factory { HistoryDetailPresenter(get<MainNavigator>(), get<SelectParkscheinUseCase>()) }
    factory {
        HistoryPresenter(
            get<LoadHistoryUseCase>(),
            get<MainNavigator>(),
            get<SelectParkscheinUseCase>(),
            get<LoadActiveParkingTicketUseCase>()
        )
    }
    // Each new veto presenter gets fresh validator and send use cases but the shared selection use
    // case.
    factory {
        HistoryVetoPresenter(
            get<ValidateAktenzeichenInputUseCase>(),
            get<ValidateMessageInputUseCase>(),
            get<ValidateTransferConfirmUseCase>(),
            get<SendVetoUseCase>(),
            get<LoadUserDataUseCase>(),
            get<SelectParkscheinUseCase>()
        )
    }
}
