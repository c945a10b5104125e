/*
 * Singleton flow state with no payload, and one of the MLoginAuthState cases.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

object MLoginLoginState : MLoginAuthState()
