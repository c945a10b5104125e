/*
 * Checkout error singleton without data; every reference is the same instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object CheckoutStateErrorUserNot18 : CheckoutState()
