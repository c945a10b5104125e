package de.elnovel.parken.handyparken.common.ui.interfaces

import de.elnovel.parken.handyparken.main.navigation.model.AppScreen

/**
 * This interface enables for each fragment the mapping to an AppScreen.
 * @see AppScreen
 */
interface IBaseFragment {
    /**
     * Fragments that don't override this report AppScreen.UNKNOWN.
     */
    fun screenIdentifier(): AppScreen {
        return AppScreen.UNKNOWN
    }
}
