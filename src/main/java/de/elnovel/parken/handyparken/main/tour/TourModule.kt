/*
 * Registers the tour dependencies with Koin: one shared TourGateway built from local storage and a
 * context, while both use cases and the presenter are created anew on each injection.
 */
package de.elnovel.parken.handyparken.main.tour

import de.elnovel.parken.handyparken.main.tour.data.TourGateway
import de.elnovel.parken.handyparken.main.tour.domain.HasWelcomeTourBeShownUseCase
import de.elnovel.parken.handyparken.main.tour.domain.MarkWelcomeTourAsSeenUseCase
import de.elnovel.parken.handyparken.main.tour.ui.TourPresenter
import org.koin.dsl.module

val TourModule = module {
    single { TourGateway(localStorageGateway = get(), context = get()) }
    factory { HasWelcomeTourBeShownUseCase(tourGateway = get()) }
    factory { MarkWelcomeTourAsSeenUseCase(tourGateway = get()) }
    factory { TourPresenter(markWelcomeTourAsSeenUseCase = get()) }
}
