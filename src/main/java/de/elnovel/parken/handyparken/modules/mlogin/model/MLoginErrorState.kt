/*
 * Error flow state whose loginError may be null, so consumers must handle a missing cause.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

data class MLoginErrorState(
    val loginError: LoginError?
) : MLoginAuthState()
