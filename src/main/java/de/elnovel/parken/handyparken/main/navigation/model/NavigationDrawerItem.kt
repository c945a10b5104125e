/*
 * Describes one drawer row; by default it is a disabled entry with empty text and icon 0.
 */
package de.elnovel.parken.handyparken.main.navigation.model

data class NavigationDrawerItem(
        val type: NavigationDrawerItemType = NavigationDrawerItemType.ENTRY,
        val text: String = "",
        val icon: Int = 0,
        val enabled: Boolean = false
)
