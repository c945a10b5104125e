/*
 * Sealed root of the find-my-car view states, so a `when` over its subtypes can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.findmycar.model

sealed class FindMyCarState()
