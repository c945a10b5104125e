/*
 * Sealed root of checkout outcomes, so a `when` over its subclasses can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed class CheckoutState
