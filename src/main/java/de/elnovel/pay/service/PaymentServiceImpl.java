/*
 * Implements PaymentService by delegating each operation to a BackendService that Payment builds
 * around this instance's SessionService, so setSession changes the session that object holds. Add
 * and delete responses are turned into a placeholder Object, so subscribers learn only whether the
 * call succeeded or failed. Checkout, acquirer data, display texts and user methods are passed on
 * unchanged. Consent and default-method results replace null with a placeholder, because
 * Observable.just rejects null. pay never contacts the backend.
 */
package de.elnovel.pay.service;

import de.elnovel.pay.dto.CheckoutRequestDTO;
import de.elnovel.pay.dto.CheckoutResponseDTO;
import de.elnovel.pay.dto.CreditCardMethodDTO;
import de.elnovel.pay.dto.MethodAddedResponseDTO;
import de.elnovel.pay.dto.MethodDeletedResponseDTO;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.dto.SepaMethodDTO;
import de.elnovel.pay.http.BackendService;
import de.elnovel.pay.http.DtoConverter;
import de.elnovel.pay.model.Checkout;
import de.elnovel.pay.model.CheckoutConfirmation;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.payment.Payment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class PaymentServiceImpl implements PaymentService {

    private static final String TAG = PaymentServiceImpl.class.getName();
    BackendService backendService;
    /**
     * Field initializers run before the constructor body, so dtoConverter is ready in both
     * constructors.
     */
    DtoConverter dtoConverter = Payment.provideDtoConverter();
    SessionService sessionService;

    public PaymentServiceImpl() {
        sessionService = Payment.provideSessionService();
        backendService = Payment.backendService(sessionService);
    }

    /**
     * this() runs first so sessionService exists before setSession uses it.
     */
    public PaymentServiceImpl(String session) {
        this();
        this.setSession(session);
    }

    @Override
    public Observable<Object> addCreditCard(CreditCardMethodDTO creditCardMethodDTO) {
        // The response DTO is discarded; only success or error reaches the subscriber.
        return backendService.addCreditCard(creditCardMethodDTO).map(new Function<MethodAddedResponseDTO, Object>() {
            @Override
            public Object apply(@NonNull MethodAddedResponseDTO methodAddedResponseDTO) throws Exception {
                return new Object();
            }
        });
    }

    @Override
    public Observable<Object> addSepaMethod(SepaMethodDTO sepaMethodDTO) {
        return backendService.addSepa(sepaMethodDTO).map(new Function<MethodAddedResponseDTO, Object>() {
            @Override
            public Object apply(@NonNull MethodAddedResponseDTO methodAddedResponseDTO) throws Exception {
                return new Object();
            }
        });
    }

    @Override
    public Observable<CheckoutResponseDTO> checkout(CheckoutRequestDTO checkoutRequestDTO) {
        // Identity map: the backend's checkout response is emitted unchanged.
        return backendService.checkout(checkoutRequestDTO).map(new Function<CheckoutResponseDTO, CheckoutResponseDTO>() {
            @Override
            public CheckoutResponseDTO apply(@NonNull CheckoutResponseDTO checkoutResponseDTO) throws Exception {
                return checkoutResponseDTO;
            }
        });
    }

    @Override
    public Observable<Object> deleteMethod(Method method) {
        // The model Method is converted to a reference DTO before the delete request is sent.
        MethodRefDTO paymentMethodDTO = dtoConverter.methodRefDTO(method);
        return backendService.deleteMethod(paymentMethodDTO).map(new Function<MethodDeletedResponseDTO, Object>() {
            @Override
            public Object apply(@NonNull MethodDeletedResponseDTO r) throws Exception {
                return new Object();
            }
        });
    }

    @Override
    public Observable<Object> getAcquirerData() {
        // The flatMap re-emits each backend value unchanged.
        return backendService.getAcquirerData("true").flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(@NonNull Object r) throws Exception {
                return Observable.just(r);
            }
        });
    }

    @Override
    public Observable<Object> getDisplayTexts(String iso) {
        return backendService.getDisplayTexts(iso).flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(@NonNull Object displayTextDTOList) throws Exception {
                return Observable.just(displayTextDTOList);
            }
        });
    }

    @Override
    public Observable<Object> getUsersMethods() {
        return backendService.getCurrent().flatMap(new Function<MethodsForCustomerDTO, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(@NonNull MethodsForCustomerDTO r) throws Exception {
                return Observable.just(r);
            }
        });
    }

    @Override
    public Observable<Object> giveConsent(Method method) {
        // Uses the same conversion to a reference DTO as deleteMethod.
        MethodRefDTO paymentMethodDTO = dtoConverter.methodRefDTO(method);
        return backendService.giveConsent(paymentMethodDTO).flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Object r) throws Exception {
                // Observable.just throws on null, so a fresh Object stands in for a null result.
                return Observable.just((r == null) ? new Object() : r);
            }
        });
    }

    /**
     * Not part of PaymentService; it ignores both arguments and emits one fixed confirmation
     * without calling the backend.
     */
    public Observable<CheckoutConfirmation> pay(Checkout checkout, Method method) {
        return Observable.just(new CheckoutConfirmation("secret from payment lib"));
    }

    @Override
    public Observable<Object> saveDefaultMethod(Method method) {
        MethodRefDTO paymentMethodDTO = dtoConverter.methodRefDTO(method);
        // Same null handling as giveConsent, applied to the default-method request.
        return backendService.defaultMethod(paymentMethodDTO).flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Object r) throws Exception {
                return Observable.just((r == null) ? new Object() : r);
            }
        });
    }

    @Override
    public void setSession(String session) {
        // Writes to the same SessionService instance that was handed to the backend service at
        // construction.
        sessionService.setSession(session);
    }
}
