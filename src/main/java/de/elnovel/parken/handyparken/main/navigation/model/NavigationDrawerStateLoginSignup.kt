/*
 * Drawer state with no data, so one shared object instance serves every use.
 */
package de.elnovel.parken.handyparken.main.navigation.model

object NavigationDrawerStateLoginSignup : NavigationDrawerState()
