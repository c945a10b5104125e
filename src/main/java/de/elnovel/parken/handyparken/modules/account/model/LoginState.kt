/*
 * Sealed base type, so a when over LoginState can cover its subclasses exhaustively.
 */
package de.elnovel.parken.handyparken.modules.account.model

sealed class LoginState
