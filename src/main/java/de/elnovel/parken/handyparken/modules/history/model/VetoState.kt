/*
 * Sealed base of the veto states, so a `when` over its subtypes can be exhaustive without an
 * `else` branch.
 */
package de.elnovel.parken.handyparken.modules.history.model

sealed class VetoState
