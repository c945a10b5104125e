/*
 * Sealed root of the profile states, so a when over them can cover each subtype.
 */
package de.elnovel.parken.handyparken.modules.profil.model

sealed class ProfileState
