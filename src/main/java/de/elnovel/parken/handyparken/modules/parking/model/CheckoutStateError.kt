/*
 * Checkout state wrapping the Throwable that ended the checkout.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class CheckoutStateError(val error: Throwable) : CheckoutState()
