/*
 * Drawer state whose only payload is a link string.
 */
package de.elnovel.parken.handyparken.main.navigation.model

data class NavigationDrawerStateLink(val link: String) : NavigationDrawerState()
