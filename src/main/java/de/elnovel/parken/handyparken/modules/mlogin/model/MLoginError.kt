/*
 * Login error that wraps an MAuthException rather than a general throwable.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

import de.elnovel.mlogin.commons.MAuthException

data class MLoginError(val mAuthException: MAuthException) : LoginError()
