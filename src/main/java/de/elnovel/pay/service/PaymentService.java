/*
 * Declares the payment backend operations as RxJava Observables for cards, SEPA, checkout, method
 * management, acquirer data and display texts, plus a setter for the session they run under.
 */
package de.elnovel.pay.service;

import de.elnovel.pay.dto.CheckoutRequestDTO;
import de.elnovel.pay.dto.CheckoutResponseDTO;
import de.elnovel.pay.dto.CreditCardMethodDTO;
import de.elnovel.pay.dto.SepaMethodDTO;
import de.elnovel.pay.model.Method;

import io.reactivex.Observable;

public interface PaymentService {

    Observable<Object> addCreditCard(CreditCardMethodDTO creditCardMethodDTO);

    Observable<Object> addSepaMethod(SepaMethodDTO sepaMethodDTO);

    Observable<CheckoutResponseDTO> checkout(CheckoutRequestDTO checkoutRequestDTO);

    Observable<Object> deleteMethod(Method method);

    Observable<Object> getAcquirerData();

    Observable<Object> getDisplayTexts(String iso);

    Observable<Object> getUsersMethods();

    Observable<Object> giveConsent(Method method);

    Observable<Object> saveDefaultMethod(Method method);

    /**
     * Sets the session string the service uses for later requests.
     */
    void setSession(String session);
}
