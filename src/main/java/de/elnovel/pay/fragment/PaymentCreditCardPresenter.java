/*
 * Presenter logic for the credit card edit screen, driven by a PaymentEditCreditCardFragment.
 * saveCreditCard first sends the raw card data to ElaraService. On an ok code, createCreditCardDTO
 * turns the returned KenData into a CreditCardMethodDTO, which a PaymentServiceImpl carrying the
 * stored session saves on an IO thread. The constructor must run first, because it sets the
 * helpers, session and fragment that the callbacks read. Backend validation failures arrive in
 * extractValidationError, which marks the affected input fields and shows one error dialog.
 */
package de.elnovel.pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.AlertDialogHelper;
import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.commons.ProgressDialogHelper;
import de.elnovel.pay.dto.CreditCardMethodDTO;
import de.elnovel.pay.dto.CreditCardTypeDTO;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.service.ElaraService;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Presenter for the {@link PaymentEditFragment}. This class contains all the logic
 * (besides the UI-changes which are handled by the {@link PaymentEditFragment})
 * concerning the template of the {@link PaymentEditFragment}. If the {@link PaymentEditFragment}
 * is used for payment-method credit card
 */
@MainThread
public class PaymentCreditCardPresenter extends PaymentPresenter {

    /**
     * Log tag used by the save callbacks below.
     */
    static String TAG = PaymentCreditCardPresenter.class.getSimpleName();

    /**
     * Taken from Payment in the constructor; shown before the ELARA request, and hidden on the
     * completion, error and dispose paths and on ELARA failure.
     */
    ProgressDialogHelper progressDialogHelper;
    
    /**
     * Taken from Payment in the constructor; shows every error dialog this presenter raises.
     */
    AlertDialogHelper alertDialogHelper;

    /**
     * Builds the DTO sent to the backend from the ELARA response, with the card holder name typed
     * by the user.
     */
    private CreditCardMethodDTO createCreditCardDTO(ElaraService.KenData data, String cardHolder) {

        CreditCardMethodDTO method = new CreditCardMethodDTO();

        {
            // VISA is the fallback, so a type text matching no case below still yields VISA.
            CreditCardTypeDTO type = CreditCardTypeDTO.VISA;
            String typeText = data.getType();

            // getType must not be null here, since switching on a null String throws
            // NullPointerException.
            switch (typeText) {
                case "VISA":
                    type = CreditCardTypeDTO.VISA;
                    break;
                case "Eurocard / Mastercard":
                    type = CreditCardTypeDTO.MASTERCARD;
                    break;
                case "American Express":
                    type = CreditCardTypeDTO.AMEX;
                    break;
            }

            method.setType(type);
        }

        // The backend stores the ELARA reference, not the card number.
        method.setCreditCardReference(data.getKen());
        method.setFinalDigits(data.getLastFour());
        // Prepends "20" to the expiration string exactly as ELARA returned it, so a value "2705"
        // is stored as "202705".
        method.setExpDate("20" + data.getExpiration());
        method.setOwnerName(cardHolder);

        return method;
    }


    /**
     * Returns null when the fragment has no activity, because the resource lookup needs it.
     */
    @Nullable
    private String errorMessageForElaraCode(ElaraService.ElaraErrorCode elaraErrorCode) {
        Activity activity = fragment.getActivity();
        if (activity == null)
            return null;

        String template = activity.getResources().getString(R.string.edit_creditcard_error_elara);
        // The concatenation turns the code into a string to fill the template's placeholder.
        return String.format(template, "" + elaraErrorCode.getCode());
    }

    @Override
    void extractValidationError(Map<String, Object> errorMap) {
        String type = (String) errorMap.get("type");
        String message = "";

        int resId = R.string.creditcard_save_failed;
        boolean inputFieldError = false;
        if ("MaxNumberOfMethodsExceeded".equals(type)) {
            String title = (String) errorMap.get("title");

            resId = R.string.payment_method_credit_card_max_exceeded;
            inputFieldError = false;
        }

        if ("InvalidFieldValues".equals(type)) {
            // Shadows the field with the credit card subtype, since only that type has the field
            // error methods; any other fragment type throws ClassCastException here.
            PaymentEditCreditCardFragment fragment = (PaymentEditCreditCardFragment) this.fragment;

            // Unchecked cast: each entry is expected to carry "fieldName" and "errorCode" strings.
            List<Map<String, String>> invalidFieldValues = (List<Map<String,String>>) errorMap.get("invalidFieldValues");
            if (invalidFieldValues != null) {

                for (Map<String, String> invalidField : invalidFieldValues) {
                    String fieldName = invalidField.get("fieldName");
                    String errorCode = invalidField.get("errorCode");

                    // Entries missing either key are skipped, as are field names other than the
                    // two cases below.
                    if (fieldName != null && errorCode != null) {

                        switch (fieldName) {
                            case "expDate":
                                // Every error code for expDate, known or not, falls through to the
                                // same expiration message.
                                switch (errorCode) {
                                    case "{ExpiryDate.expiry_too_soon}":
                                    case "{ExpiryDate.invalid_value}":
                                    case "{NotNull}":
                                    default:
                                        resId = R.string.edit_creditcard_error_expiration;

                                        message = fragment.getResources().getString(resId);
                                        fragment.showExpirationError(message);
                                        break;
                                }
                                // Once set, the dialog reuses the field message instead of looking
                                // up resId again.
                                inputFieldError = true;
                                break;
                            case "ownerName":
                                // As with expDate, every code gives the holder message.
                                switch (errorCode) {
                                    case "{Size}":
                                        // drop down
                                    case "{NotNull}":
                                    default:
                                        resId = R.string.edit_creditcard_error_holder;
                                        message = fragment.getResources().getString(resId);
                                        fragment.showHolderError(message);
                                        break;
                                }
                                inputFieldError = true;

                                break;
                        }
                    }
                }
            }
        }

        // if there is no custom message obtained from the errors / "errorMap" use the default-message
        if (!inputFieldError) {
            // With two invalid fields, expDate then ownerName, both fields show their errors and
            // the dialog keeps the last message, the holder text.
            message = fragment.getResources().getString(resId);
        }
        alertDialogHelper.showError(fragment.getActivity(), message);
    }

    /**
     * Send typed in data to ELARA and save them into Backend
     *
     * @param number number of credit card
     * @param expiryMonth expiry month of credit card
     * @param expiryYear expiry year of credit card
     * @param ccv ccv of credit card
     * @param cardHolderName cardHolderName of credit card
     */
    public void saveCreditCard(final String number, final int expiryMonth, final int expiryYear, String ccv, final String cardHolderName) {
        // Check connection to internet
        if (!Payment.hasNetworkConnectivity(fragment.getContext()))
            return;

        // Blocks the UI while the data is sent to ELARA
        progressDialogHelper.show(fragment.getContext());

        // The card number and CCV go only to ELARA, never into the backend DTO.
        final ElaraService.CreditCard creditCard = new ElaraService.CreditCard(number, expiryMonth, expiryYear, ccv);
        
        // The ELARA callback's thread is not assumed to be the main thread, so the failure branch
        // posts its UI work explicitly.
        new ElaraService().sendToELARA(creditCard, new ElaraService.ElaraServiceCallback() {
            @Override
            public void onElaraResponse(final ElaraService.KenData result) {
                // Only the ok code proceeds to the backend save. Every other code ends in the
                // ELARA error dialog.
                if (ElaraService.ElaraErrorCode.ok == result.getErrorCode()) {
                    // A fresh service per save; the session must be set before addCreditCard so
                    // the request carries it.
                    PaymentService paymentService = new PaymentServiceImpl();
                    paymentService.setSession(PaymentCreditCardPresenter.this.session);
                    paymentService.addCreditCard(createCreditCardDTO(result, cardHolderName))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            // Disposed by onPause, the request runs no callback below; the dialog
                            // goes with it.
                            .doOnDispose(progressDialogHelper::hide)
                            .subscribe(new DefaultSubscriber<Object>(PaymentCreditCardPresenter.this.fragment.getContext()) {
                                // Registering the disposable lets the request be cancelled from
                                // outside this presenter, which triggers the doOnDispose hide.
                                @Override
                                public void onSubscribe(Disposable d) {
                                    DisposableRegistry.getInstance().addDisposable(d);
                                }

                                @Override
                                public void onError(String errorCode) {
                                    // Error reported as a code string; the dialog is skipped when
                                    // the fragment is no longer attached to a context.
                                    Log.v(TAG, "#saveCreditCard" + " onError" + " : " + errorCode);
                                    progressDialogHelper.hide();
                                    Context context = fragment.getContext();
                                    if(context == null)
                                        return;
                                    String message = fragment.getString(R.string.creditcard_save_failed);
                                    alertDialogHelper.showError(context, message);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // showError, defined in the base presenter, gets the
                                    // token-expired and invalid-data message ids. When it returns
                                    // false, DefaultSubscriber's own error handling runs.
                                    Log.v(TAG, "#saveCreditCard" + " onError Throwable" + " : " + throwable);
                                    progressDialogHelper.hide();
                                    int tokenExpired = R.string.save_method_token_expired;
                                    int invalidData = R.string.save_method_invalid_user_data;
                                    if (!showError(throwable, tokenExpired, invalidData)) {
                                        super.onError(throwable);
                                    }
                                }

                                // The save result carries nothing used here; completion alone
                                // signals success.
                                @Override
                                public void onNext(Object o) {
                                }

                                @Override
                                public void onComplete() {
                                    // On success the dialog closes and the edit screen navigates
                                    // back.
                                    progressDialogHelper.hide();
                                    ((PaymentEditFragment) PaymentCreditCardPresenter.this.fragment).backPressed();
                                }
                            });
                } else {

                    // The fragment may have lost its activity while ELARA was answering.
                    final Activity activity = fragment.getActivity();
                    if (activity == null) {
                        // Without an activity no dialog can be shown, but the progress dialog must
                        // still be hidden on the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogHelper.hide();
                            }
                        });
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogHelper.hide();
                            // The activity is looked up again inside the helper. A null result is
                            // passed on to showError unchanged.
                            String errorMessage = errorMessageForElaraCode(result.getErrorCode());
                            alertDialogHelper.showError(activity,errorMessage);
                        }
                    });
                }
            }
        });
    }

    /**
     * @param creditcardFragment the credit card edit fragment
     * @param s the session token if the user is logged in, can be null or empty if not logged in
     */
    public PaymentCreditCardPresenter(@NonNull PaymentEditCreditCardFragment creditcardFragment, @Nullable String s) {
        // Both helpers come from Payment, so the callbacks use the shared providers' instances.
        progressDialogHelper = Payment.provideProgressDialogHelper();
        alertDialogHelper = Payment.provideAlertDialogHelper();
        session = s;
        fragment = creditcardFragment;
    }
    /**
     * Null or empty when the user is not logged in; copied into each PaymentService before saving.
     */
    @Nullable
    private String session;
}
