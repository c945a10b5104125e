/*
 * Veto state wrapping a `Throwable`, a separate type from `VetoStateError` so a `when` can handle
 * the two apart.
 */
package de.elnovel.parken.handyparken.modules.history.model

data class VetoStateLoadUserDataError(val error: Throwable) : VetoState()
