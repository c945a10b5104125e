/*
 * Sealed root for the drawer states, so a when over them can be exhaustive.
 */
package de.elnovel.parken.handyparken.main.navigation.model

sealed class NavigationDrawerState
