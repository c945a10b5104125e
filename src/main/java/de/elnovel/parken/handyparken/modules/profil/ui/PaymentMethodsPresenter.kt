/*
 * Starts loading a payment session as soon as a view attaches, and forwards each state it yields
 * to the view's render.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.profil.domain.LoadPaymentSession

class PaymentMethodsPresenter(
        private val loadPaymentSession: LoadPaymentSession
) : BasePresenter<PaymentMethodsView>() {

    fun loadPaymentSession() {
        bindUI(loadPaymentSession.execute()) {
            view().render(it)
        }
    }

    override fun attachView(view: PaymentMethodsView) {
        super.attachView(view)
        loadPaymentSession()
    }
}
