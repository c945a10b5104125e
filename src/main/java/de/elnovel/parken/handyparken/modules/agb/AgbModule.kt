/*
 * Koin module where every lookup builds a fresh instance instead of reusing a single shared one.
 */
package de.elnovel.parken.handyparken.modules.agb

import de.elnovel.parken.handyparken.modules.agb.domain.ConfirmAgbUseCase
import de.elnovel.parken.handyparken.modules.agb.ui.ConfirmAgbPresenter
import org.koin.dsl.module

val AgbModule = module {
    factory{
        ConfirmAgbUseCase(backendService = get())
    }

    factory {
        // Koin resolves the three arguments by type, in constructor order.
        ConfirmAgbPresenter(
            get(),
            get(),
            get()
        )
    }
}
