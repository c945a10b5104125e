/*
 * State carrying the throwable that stopped the payment session from loading.
 */
package de.elnovel.parken.handyparken.modules.profil.model

data class PaymentMethodsStateError(val error: Throwable) : PaymentMethodsState()
