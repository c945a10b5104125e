/*
 * Registers the rating feature's Koin definitions as factories, so each injection builds a new
 * instance, with every constructor argument resolved by get().
 */
package de.elnovel.parken.handyparken.modules.rating

import de.elnovel.parken.handyparken.modules.rating.domain.RatingLoadUseCase
import de.elnovel.parken.handyparken.modules.rating.domain.RatingStoreUseCase
import de.elnovel.parken.handyparken.modules.rating.ui.RatingPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

val RatingModule: Module = module {

    factory { RatingStoreUseCase(get(), get()) }
    factory { RatingLoadUseCase(get()) }
    // All six arguments must be resolvable in the Koin graph, or creating the presenter fails at
    // runtime.
    factory { RatingPresenter(get(), get(), get(), get(), get(), get()) }
}
