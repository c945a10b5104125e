/*
 * Registers a Koin factory that builds a new LinkRenderer for each injection.
 */
package de.elnovel.parken.handyparken.common

import de.elnovel.parken.handyparken.common.ui.renderer.LinkRenderer
import org.koin.dsl.module

val CommonModule = module {
    factory { LinkRenderer(get()) }
}
