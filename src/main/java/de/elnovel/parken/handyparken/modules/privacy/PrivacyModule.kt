/*
 * Koin module for the privacy feature. A single TrackingToolLocalGateway, built from the Android
 * Context, is shared by both tracking-tool use cases. The use cases and the presenter are
 * factories.
 */
package de.elnovel.parken.handyparken.modules.privacy

import android.content.Context

import de.elnovel.parken.handyparken.modules.privacy.data.TrackingToolLocalGateway
import de.elnovel.parken.handyparken.modules.privacy.domain.LoadTrackingToolStateUseCase
import de.elnovel.parken.handyparken.modules.privacy.domain.UpdateTrackingToolUseCase
import de.elnovel.parken.handyparken.modules.privacy.ui.PrivacyPresenter

import org.koin.dsl.module

val PrivacyModule = module {
    single { TrackingToolLocalGateway(get<Context>()) }
    factory { LoadTrackingToolStateUseCase(gateway = get<TrackingToolLocalGateway>()) }
    factory { UpdateTrackingToolUseCase(gateway = get<TrackingToolLocalGateway>()) }
    // Each injection creates a new presenter with new use cases, while the gateway stays the same
    // instance.
    factory {
        PrivacyPresenter(
            loadTrackingToolStateUseCase = get<LoadTrackingToolStateUseCase>(),
            updateTrackingToolUseCase = get<UpdateTrackingToolUseCase>()
        )
    }
}
