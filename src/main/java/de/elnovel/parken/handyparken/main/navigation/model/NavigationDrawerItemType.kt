/*
 * Separates drawer entries from dividers; each kind carries a fixed integer id.
 */
package de.elnovel.parken.handyparken.main.navigation.model

enum class NavigationDrawerItemType(val id: Int) {
    ENTRY(0),
    DIVIDER(1)
}
