/*
 * Login error that carries an arbitrary throwable, unlike MLoginError, which carries an
 * MAuthException.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

data class GenericLoginError(
    val throwable: Throwable
) : LoginError()
