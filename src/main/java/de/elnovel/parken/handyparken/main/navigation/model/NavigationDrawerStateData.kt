/*
 * Drawer state that carries the list of drawer items.
 */
package de.elnovel.parken.handyparken.main.navigation.model

data class NavigationDrawerStateData(val items: List<NavigationDrawerItem>) : NavigationDrawerState()
