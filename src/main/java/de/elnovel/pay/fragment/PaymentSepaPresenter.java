/*
 * Saves a new SEPA payment method through PaymentService and maps the result onto
 * PaymentEditSepaFragment. addSepaPayment checks connectivity, shows a progress dialog, and
 * remembers the submitted DTO. It then runs the request on the io scheduler, delivers callbacks on
 * the main thread, and registers the subscription in the shared DisposableRegistry so the base
 * onPause can cancel it. On completion it hides the dialog and goes back. Errors go first to the
 * base showError, whose 400 branch calls extractValidationError here to mark the IBAN or owner
 * field and show an alert.
 */
package de.elnovel.pay.fragment;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.AlertDialogHelper;
import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.commons.ProgressDialogHelper;
import de.elnovel.pay.dto.SepaMethodDTO;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class PaymentSepaPresenter extends PaymentPresenter {

    static String TAG = "PaymentSepaPresenter";
    ProgressDialogHelper progressDialogHelper;
    AlertDialogHelper alertDialogHelper;

    @Nullable
    private String session;

    /**
     * Overwritten on each save; extractValidationError reads its IBAN to build the invalid-country
     * message.
     */
    private SepaMethodDTO sepaMethod;

    public PaymentSepaPresenter(
            @NonNull PaymentEditSepaFragment fragment,
            @Nullable String session
    ) {
        this.progressDialogHelper = Payment.provideProgressDialogHelper();
        this.alertDialogHelper = Payment.provideAlertDialogHelper();

        this.fragment = fragment;
        this.session = session;
    }

    public void addSepaPayment(SepaMethodDTO sepaMethod) {
        // Without connectivity the method returns before showing the dialog or sending a request.
        if (!Payment.hasNetworkConnectivity(fragment.getContext())){
            return;
        }
        progressDialogHelper.show(fragment.getContext());

        // Stored before the request so the validation handling sees the IBAN that was actually
        // sent.
        this.sepaMethod = sepaMethod;

        // A new service is created for each save and given the session before the call.
        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.addSepaMethod(sepaMethod)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Disposed by onPause, the request runs no callback below; the dialog goes with it.
            .doOnDispose(progressDialogHelper::hide)
            .subscribe(new DefaultSubscriber<Object>(fragment.getContext()) {

                @Override
                public void onSubscribe(Disposable d) {
                    // Registering the subscription lets onPause dispose it, which also hides the
                    // dialog through doOnDispose.
                    DisposableRegistry.getInstance().addDisposable(d);
                }

                @Override
                public void onComplete() {
                    // Hides the dialog, then casts the fragment to PaymentEditFragment to navigate
                    // back.
                    progressDialogHelper.hide();
                    ((PaymentEditFragment)fragment).backPressed();
                }

                @Override
                public void onNext(Object value) {
                    // not used
                }

                @Override
                public void onError(Throwable t) {
                    Log.v(TAG, "#addSepaPayment onError Throwable : " + t);
                    progressDialogHelper.hide();
                    int alternativeMessageResourceIdTokenExpired =
                            R.string.save_method_token_expired;
                    int alternativeMessageResourceIdInvalidUserData =
                            R.string.save_method_invalid_user_data;
                    // Falls back to DefaultSubscriber's own handling when the base showError
                    // returns false, for example on other status codes, on non-response errors, or
                    // when the fragment is detached.
                    if (!PaymentSepaPresenter.this.showError(
                            t,
                            alternativeMessageResourceIdTokenExpired,
                            alternativeMessageResourceIdInvalidUserData)) {
                        super.onError(t);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Shows a generic "save failed" alert, or nothing if the fragment is already
                    // detached.
                    Log.v(TAG, "#addSepaPayment onError : " + errorMessage);
                    progressDialogHelper.hide();
                    Context context = fragment.getContext();
                    if (context == null) {
                        return;
                    }
                    String title = fragment.getString(R.string.iban_save_failed);
                    alertDialogHelper.showError(context, title);
                }
            });
    }

    @Override
    protected void extractValidationError(Map<String, Object> errors) {
        // Defaults to the generic failure message, with no field errors counted.
        int messageId = R.string.iban_save_failed;
        int allErrorCount = 0;
        String message = "";
        String type = (String) errors.get("type");
        // Only the message changes for this type; the server title is just logged.
        if ("MaxNumberOfMethodsExceeded".equals(type)) {
            String title = (String) errors.get("title");
            Log.v(TAG, "#extractValidationError MaxNumberOfMethodsExceeded : " + title);

            messageId = R.string.payment_method_credit_card_max_exceeded;
        }
        // Unchecked casts: the fragment must be a PaymentEditSepaFragment and the list entries
        // must be string maps.
        if ("InvalidFieldValues".equals(type)) {
            PaymentEditSepaFragment sepaFragment = (PaymentEditSepaFragment) fragment;

            List<Map<String, String>> invalidFieldValues =
                    (List<Map<String, String>>) errors.get("invalidFieldValues");
            if (invalidFieldValues != null) {
                for (Map<String, String> fieldValueError : invalidFieldValues) {
                    String fieldName = fieldValueError.get("fieldName");
                    String errorCode = fieldValueError.get("errorCode");
                    // Entries missing a field name or an error code are skipped and not counted.
                    if (fieldName == null || errorCode == null) {
                        continue;
                    }
                    switch (fieldName) {
                        case "iban":
                            // "{NotNull}" and default fall through into the invalid-value case, so
                            // every IBAN code except "{Iban.invalid_country}" shows the generic
                            // IBAN error.
                            switch (errorCode) {
                                case "{NotNull}":
                                default:
                                    // Other error codes are shown as the
                                    // generic IBAN field error

                                case "{Iban.invalid_value}":
                                    messageId = R.string.payment_method_sepa_iban_error;
                                    message = fragment.getResources().getString(messageId);
                                    sepaFragment.showIbanError(message);
                                    break;

                                /** Country code not allowed (ASCII uppercase) */
                                case "{Iban.invalid_country}":
                                    String pattern =
                                            fragment.getResources().
                                                    getString(R.string.iban_invalid_country);
                                    // The first two characters of the remembered IBAN fill the
                                    // pattern; for example "AB123" gives "AB", while a null or
                                    // one-character IBAN gives "??".
                                    String iban = this.sepaMethod.getIban();
                                    String countryCode;
                                    if (iban != null && iban.length() > 1) {
                                        countryCode = iban.substring(0, 2);
                                    } else {
                                        countryCode = "??";
                                    }
                                    message = String.format(pattern, countryCode);
                                    sepaFragment.showIbanError(message);
                                    break;

                            }
                            break;
                        case "accountOwnerName":
                            // Every owner error code shows the same owner message.
                            switch (errorCode) {
                                case "{Size}":
                                case "{NotNull}":
                                default:
                                    messageId = R.string.payment_method_sepa_owner_error;
                                    message = fragment.getResources().getString(messageId);
                                    sepaFragment.showOwnerError(message);
                                    break;
                            }
                            break;
                        // Unknown field names skip the counter through continue.
                        default:
                            // Unknown fields are not counted
                            continue;
                    }
                    // Counts recognised field errors. For example, an IBAN error and an owner
                    // error give 2, and message then holds the owner text because it was processed
                    // last.
                    ++allErrorCount;
                }
            }
        }

        // With no field errors counted, the alert uses messageId: either the generic failure
        // message or the max-exceeded message.
        if (allErrorCount == 0) {
            message = fragment.getResources().getString(messageId);
        }
        // The alert is always shown; when fields were marked, it repeats the last field message.
        this.alertDialogHelper.showError(fragment.getActivity(), message);
    }
}
