/*
 * Singleton checkout state with no payload, shared by every reference.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object CheckoutStateBusy : CheckoutState()
