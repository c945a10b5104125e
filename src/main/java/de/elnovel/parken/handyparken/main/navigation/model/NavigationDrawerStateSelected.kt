/*
 * Drawer state pairing a selected integer with a flag for closing the drawer.
 */
package de.elnovel.parken.handyparken.main.navigation.model

data class NavigationDrawerStateSelected(
    val selected: Int,
    val shouldClose: Boolean
) : NavigationDrawerState()
