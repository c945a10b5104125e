/*
 * Contract for a screen that draws a given payment methods state.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsState

interface PaymentMethodsView {

    fun render(state: PaymentMethodsState)

}
