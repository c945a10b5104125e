/*
 * Sealed root of login failures, so its subclasses must be declared in this package and module.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

sealed class LoginError
