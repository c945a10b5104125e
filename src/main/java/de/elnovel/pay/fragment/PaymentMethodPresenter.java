/*
 * Sends the user's consent for one payment method to the payment service and handles the outcome
 * on the main thread. setConsent shows a progress dialog, runs the request on an I/O thread with
 * the stored session, and registers the subscription in DisposableRegistry. Success closes the
 * edit screen through backPressed, and both error paths hide the dialog and show a message.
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
import de.elnovel.pay.model.Method;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Presenter to give consent for a payment method
 */
public class PaymentMethodPresenter extends PaymentPresenter {
    private static String TAG = "de.elnovel.pay.fragment.PaymentMethodPresenter";
    ProgressDialogHelper progressDialogHelper = Payment.provideProgressDialogHelper();
    AlertDialogHelper alertDialogHelper = Payment.provideAlertDialogHelper();

    @Nullable
    private String session;

    /**
     * The session is set on every PaymentService this presenter creates. fragment is the field
     * inherited from PaymentPresenter and is cast back to PaymentEditFragment in onComplete.
     */
    public PaymentMethodPresenter(@NonNull PaymentEditFragment fragment, @Nullable String session) {
        this.session = session;
        this.fragment = fragment;
    }

    /**
     * Does nothing with the error map, so consent requests report no field-level validation
     * errors.
     */
    @Override
    protected void extractValidationError(Map<String, Object> errors) {

    }

    public void setConsent(Method method) {

        Context context = fragment.getContext();

        // Without connectivity the call returns before the dialog opens, so no dialog is left
        // showing.
        if (!Payment.hasNetworkConnectivity(context)) {
            return;
        }
        progressDialogHelper.show(context);

        // A new service is built on each call, so the session must be set on it before giveConsent
        // builds the request.
        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.giveConsent(method)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Disposed by onPause, the request runs no callback below; the dialog goes with it.
                .doOnDispose(progressDialogHelper::hide)
                .subscribe(new DefaultSubscriber<Object>(fragment.getContext()) {
                    @Override
                    public void onNext(Object object) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets the request be cancelled from outside,
                        // which the doOnDispose step above relies on.
                        DisposableRegistry.getInstance().addDisposable(d);
                    }

                    @Override
                    public void onError(String error) {
                        Log.v("TAG", "#setConsent onError : " + error);
                        progressDialogHelper.hide();
                        Context context = fragment.getContext();
                        // A detached fragment has no context, so the error dialog is skipped, but
                        // the progress dialog has already been hidden.
                        if (context == null) return;
                        String fallbackMessage = fragment.getString(R.string.payment_method_give_consent_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.v(TAG, "#setConsent onError Throwable : " + t);
                        progressDialogHelper.hide();

                        int genericTokenExpired = R.string.payment_method_give_consent_token_expired;
                        int invalidUserData = R.string.payment_method_give_consent_invalid_user_data;
                        // showError returns true when it has reported the failure with one of the
                        // two consent-specific messages. Only otherwise does the generic handling
                        // in DefaultSubscriber run.
                        if (showError(t, genericTokenExpired, invalidUserData)) {
                            return;
                        }
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        // The dialog is hidden before backPressed so it does not outlive the
                        // screen it belongs to.
                        progressDialogHelper.hide();
                        ((PaymentEditFragment) fragment).backPressed();

                    }
                });
    }
}
