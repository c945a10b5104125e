/*
 * Singleton flow state with no payload; as an object, it equals only itself.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

object MLoginPersonalDataState : MLoginAuthState()
