/*
 * Tells Koin how to build the reminder feature, with each presenter pulling in its use cases and
 * the API-backed use cases sharing one reminder gateway.
 */
package de.elnovel.parken.handyparken.modules.reminder

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.reminder.data.ReminderAPIGateway
import de.elnovel.parken.handyparken.modules.reminder.domain.GetReminderConstraintsUseCase
import de.elnovel.parken.handyparken.modules.reminder.domain.NeverTeaseReminderUseCase
import de.elnovel.parken.handyparken.modules.reminder.domain.RegisterReminderUseCase
import de.elnovel.parken.handyparken.modules.reminder.domain.TeaseReminderUseCase
import de.elnovel.parken.handyparken.modules.reminder.ui.ReminderActionPresenter
import de.elnovel.parken.handyparken.modules.reminder.ui.ReminderPresenter
import de.elnovel.parken.handyparken.modules.reminder.ui.TeaseReminderPresenter
import org.koin.dsl.module

val ReminderModule = module {

    // single keeps one ReminderAPIGateway per Koin container, so both API-backed use cases talk to
    // the same instance.
    single {ReminderAPIGateway(get<BackendService>())}

    // factory builds a new use case on every request, and each get throws at that moment if no
    // definition for the requested type is loaded.
    factory { GetReminderConstraintsUseCase(get<ParkingStateUseCase>(), get<ReminderAPIGateway>()) }
    factory { RegisterReminderUseCase(get<IsAuthenticatedUseCase>(), get<ReminderAPIGateway>()) }
    factory { NeverTeaseReminderUseCase(get<LocalStorageGateway>()) }
    factory { TeaseReminderUseCase(get<LocalStorageGateway>()) }

    // Presenters are factories too, so each request gets a fresh presenter with fresh use cases
    // rather than shared state.
    factory { ReminderActionPresenter(get<MainNavigator>()) }
    factory { ReminderPresenter(get<GetReminderConstraintsUseCase>(), get<RegisterReminderUseCase>())}
    factory { TeaseReminderPresenter(get<NeverTeaseReminderUseCase>(), get<MainNavigator>())}
}
