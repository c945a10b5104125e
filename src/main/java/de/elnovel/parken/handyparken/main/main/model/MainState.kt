/*
 * Defines each state a main-screen presenter can hand to MainActivity.render, with payloads where
 * needed. MainStateDoNothing matches no rendering branch there, so it has no effect.
 */
package de.elnovel.parken.handyparken.main.main.model

import de.elnovel.parken.handyparken.main.main.domain.DeprecationResult

sealed class MainState

object MainStateDoNothing : MainState()

object MainStateExitWarning : MainState()

data class MainStateFirstScreen(val screen: MainScreen) : MainState()

object MainStateSessionExpired : MainState()

data class MainStateShowDeprecation(val deprecationResult: DeprecationResult) : MainState()

object MainStateShowMLoginTour : MainState()

object MainStateFinished : MainState()
