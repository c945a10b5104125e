/*
 * Registers the legal feature's objects with Koin, resolving every constructor argument from the
 * container.
 */
package de.elnovel.parken.handyparken.modules.legal

import de.elnovel.parken.handyparken.modules.legal.ui.FeedbackEmailRenderer
import de.elnovel.parken.handyparken.modules.legal.ui.LegalPresenter
import org.koin.dsl.module

val LegalModule = module {
    // factory builds a new presenter per request, while single shares one renderer.
    factory { LegalPresenter(get(), get(), get(), get(), get()) }
    single { FeedbackEmailRenderer(get()) }
}
