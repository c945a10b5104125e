/*
 * Drives the parking checkout screen: on attach it starts push registration and preauthorization,
 * then listens for purchase confirmations. Preauthorization and purchase both produce checkout
 * states, which go back to the view's render. When a purchase completes for a ticket that is not
 * open, a customer survey is fetched and, if it has data, shown through the navigator.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PreauthorizeUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PurchaseUseCase
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateDone
import de.elnovel.parken.handyparken.modules.parking.model.CustomerSurveyWithData

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ParkingTicketCheckoutPresenter(
    private val purchaseUseCase: PurchaseUseCase,
    private val preauthorizeUseCase: PreauthorizeUseCase,
    private val registerUserDeviceForPushNotificationsUseCase: RegisterUserDeviceForPushNotificationsUseCase,
    private val navigator: MainNavigator,
    private val customerSurveyUseCase: CustomerSurveyUseCase

) : BasePresenter<ParkingTicketCheckoutView>() {

    override fun attachView(view: ParkingTicketCheckoutView) {
        super.attachView(view)
        // Runs after super.attachView, because both helpers reach the view through view().
        loadCheckoutData()
        handleCheckout()
    }

    private fun handleCheckout() {
        // flatMap starts a purchase for each confirmation the view emits, so two confirmations run
        // two purchases whose states may interleave.
        bindUI(view().confirmsPurchase().flatMap { purchaseUseCase.purchase() }
        ) { checkoutState ->
            if (checkoutState is CheckoutStateDone && !checkoutState.openTicket) {
                // A fixed ticket was bought, so we check for a customer survey
                Timber.d("Fix ticket bought - checking for customer survey")
                // The survey check is not awaited, so the state below is rendered at once. A
                // survey slower than two seconds fails with a timeout and is only logged.
                customerSurveyUseCase.execute()
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe({ response ->

                        Timber.d("Customer survey response: $response")

                        // Any other response type shows no prompt.
                        if (response is CustomerSurveyWithData){
                            navigator.renderCustomerSurveyPrompt(response.text!!, response.link!!)
                        }
                    }, { error ->
                        Timber.d(error, "Customer survey check skipped")
                    })
            }
            view().render(checkoutState)
        }
    }

    private fun loadCheckoutData() {
        bindUI(registerUserDeviceForPushNotificationsUseCase.execute()
        ) { Timber.d("Firebase push registration done") }

        // Preauthorization states go to the same render as purchase states.
        bindUI(preauthorizeUseCase.execute()
        ) { checkoutState -> view().render(checkoutState) }
    }
}
