/*
 * Payload-free singleton state telling the payment-methods screen that loading is in progress.
 */
package de.elnovel.parken.handyparken.modules.profil.model

object PaymentMethodsStateBusy : PaymentMethodsState()
