package de.elnovel.parken.handyparken.main.navigation.ui

import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerState

import io.reactivex.rxjava3.core.Observable

/**
 * View of the navigation drawer.
 * Contains render and observe methods.
 * Used by the [NavigationDrawerPresenter].
 */
interface NavigationDrawerView {
    /**
     * Render the given [NavigationDrawerState].
     */
    fun render(state: NavigationDrawerState)

    /**
     * Listen for all drawer entry clicks.
     */
    fun clicksItem() : Observable<NavigationDrawerItem>
}
