/*
 * Sealed root of the login flow states, which lets a `when` over them be checked for
 * exhaustiveness.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

sealed class MLoginAuthState
