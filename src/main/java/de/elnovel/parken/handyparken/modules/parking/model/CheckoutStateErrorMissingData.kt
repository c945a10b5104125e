/*
 * Checkout error with an optional untyped map; errors is a var, so it can be reassigned after
 * creation.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class CheckoutStateErrorMissingData(var errors: Map<*, *>? = null) : CheckoutState()
