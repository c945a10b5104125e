/*
 * State carrying the session string that is handed to the payment fragment.
 */
package de.elnovel.parken.handyparken.modules.profil.model

data class PaymentMethodsStateSession(val session: String) : PaymentMethodsState()
