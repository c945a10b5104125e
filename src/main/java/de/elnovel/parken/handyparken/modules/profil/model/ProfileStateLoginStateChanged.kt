/*
 * Profile state carrying the login flag and an optional user name, which is null by default.
 */
package de.elnovel.parken.handyparken.modules.profil.model

data class ProfileStateLoginStateChanged(val loggedin: Boolean, val userName: String? = null) : ProfileState()
