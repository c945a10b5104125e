/*
 * Sealed root of the states that the payment-methods screen renders.
 */
package de.elnovel.parken.handyparken.modules.profil.model

sealed class PaymentMethodsState
