/*
 * Loads the customer's payment methods through PaymentService on an I/O thread and handles the
 * results on the main thread. It stores them in PaymentRepository and pushes the entered methods
 * to PaymentOverviewFragment. After a successful load it sets the titles of the add-method entries
 * and, if they are missing, loads acquirer data and texts. Deleting a method and saving a default
 * method both end with refreshPayments(true), so the list shown comes from a fresh server reply.
 * The refresh, delete and default-saving requests register their subscriptions in
 * DisposableRegistry.
 */
package de.elnovel.pay.fragment;

import android.content.Context;

import androidx.annotation.Nullable;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.AlertDialogHelper;
import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.commons.ProgressDialogHelper;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodChoice;
import de.elnovel.pay.model.MethodStatus;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.repository.TextRepository;
import de.elnovel.pay.service.ElaraService;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presents (displays) all payment methods of a customer
 * In addition, the user can initiate refresh, remove methods
 * and set the default method in this fragment.
 */
public class PaymentOverviewPresenter extends PaymentPresenter {
    /**
     * The shared progress dialog, used by delete, save-default and any refresh that asks for a
     * busy indicator.
     */
    ProgressDialogHelper progressDialogHelper = Payment.provideProgressDialogHelper();
    AlertDialogHelper alertDialogHelper = Payment.provideAlertDialogHelper();

    @Nullable
    private String session;

    /**
     * The host fragment, used to navigate to the add screens and to look up strings for error
     * messages.
     */
    final private PaymentFragment paymentFragment;

    static String TAG = "PaymentOverviewPresenter";

    /**
     * The session is set on every PaymentService this presenter creates.
     */
    public PaymentOverviewPresenter(PaymentOverviewFragment paymentOverviewFragment, PaymentFragment paymentFragment, @Nullable String session) {
        this.session = session;
        this.fragment = paymentOverviewFragment;
        this.paymentFragment = paymentFragment;
    }


    /**
     * prüft ob eine Methode bei dem Kunden abgelegt ist und setzt die View entsprechend.
     */
    private void updatesAvailableMethods() {

        // A detached fragment has no context, so the titles are not updated.
        Context context = fragment.getContext();
        if (context == null) return;

        // MethodChoice values are enum constants, so the titles set in the loop below are visible
        // through this list.
        List<MethodChoice> methods= MethodChoice.availableTypes();
        for(MethodChoice methodChoice: MethodChoice.availableTypes()){
            String title;
            switch(methodChoice){
                case SEPA:
                    // Example: if a valid SEPA method is already stored in the repository, the
                    // entry offers to replace the mandate; otherwise it offers to add one.
                    boolean anyValidSepaMethod = PaymentRepository.getInstance().anyValidSepaMethod();
                    title= context.getString(anyValidSepaMethod?R.string.replace_sepa_mandate:R.string.add_sepa_mandate);
                    break;
                case CREDITCARD:
                    title= context.getString(R.string.add_creditcard);
                    break;
                // Any other choice gets an empty title.
                default:
                    title="";
            }
            methodChoice.setTitel(title);
        }
        ((PaymentOverviewFragment) fragment).setAvailable(methods);
    }


    /**
     * filter active methods only
     *
     * @param list of methods to be filtered, may be null
     * @return a new list with methods
     */
    public List<Method> activeMethodsOnly(List<Method> list) {
        // A null input yields an empty list, never null, and the input list is left unchanged.
        List<Method> activeOnly = new ArrayList<>();

        if (list != null) {
            for (Method method : list) {
                // Only ACTIVE methods are kept; CREATED methods and any other status are dropped.
                if (MethodStatus.ACTIVE == method.getStatus()) {
                    activeOnly.add(method);
                }
            }
        }
        return activeOnly;
    }

    /**
     * Does nothing with the error map, so no field-level validation errors are reported from here.
     */
    @Override
    void extractValidationError(Map<String, Object> errors) {

    }

    public void deleteMethod(Method method) {
        Context context = fragment.getContext();
        // Without connectivity the call returns before the dialog opens.
        if(!Payment.hasNetworkConnectivity(context)) {
            return;
        }
        progressDialogHelper.show(context);

        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.deleteMethod(method)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(context) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets the request be cancelled from outside
                        // while it runs.
                        DisposableRegistry.getInstance().addDisposable(d);
                    }

                    @Override
                    public void onError(String error) {
                        progressDialogHelper.hide();
                        Context context = fragment.getContext();
                        // A detached fragment has no context, so only the progress dialog is
                        // hidden and no error is shown.
                        if (context == null) return;
                        String fallbackMessage = paymentFragment.getString(R.string.payment_method_delete_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialogHelper.hide();

                        int genericTokenExpired = R.string.payment_method_delete_token_expired;
                        int invalidUserData = R.string.payment_method_delete_invalid_user_data;
                        // showError returns true when it has reported the failure with one of the
                        // two delete-specific messages. Otherwise DefaultSubscriber's own handling
                        // runs.
                        if (showError(t, genericTokenExpired, invalidUserData)) {
                            return;
                        }
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        progressDialogHelper.hide();

                        // The list is reloaded from the server so that it no longer contains the
                        // deleted method.
                        refreshPayments(true);
                    }
                });
    }

    /**
     * update ui with methods for customer
     * information will be retrieved from server next
     * repaint ui and updates the local repository
     *
     * @param showBusyIndicator show busy indicator during loading
     */
    public void refreshPayments(boolean showBusyIndicator) {

        if (!Payment.hasNetworkConnectivity(fragment.getContext())) {
            return;
        }

        // Null stands for no indicator, so every later hide is guarded and a silent auto refresh
        // never touches the shared dialog.
        ProgressDialogHelper busyIndicator = showBusyIndicator ? progressDialogHelper : null;
        if (busyIndicator != null) {
            busyIndicator.show(fragment.getContext());
        }

        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.getUsersMethods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(fragment.getContext()) {
                    @Override
                    public void onNext(Object payload) {
                        // Payloads of any other type are ignored and leave the list unchanged.
                        if (payload instanceof MethodsForCustomerDTO) {
                            MethodsForCustomerDTO methods = (MethodsForCustomerDTO) payload;
                            // The repository is updated first and the list is read back from it,
                            // so the fragment receives the repository's entered payments after
                            // this update.
                            PaymentRepository.getInstance().updatFromDTO(methods);

                            List<Method> allApplicablePayments = PaymentRepository.getInstance().getAllEnteredPayments();
                            ((PaymentOverviewFragment) fragment).setCurrentListOfPaymentMethods(allApplicablePayments);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableRegistry.getInstance().addDisposable(d);
                    }

                    @Override
                    public void onError(String error) {
                        // still show the methods that can be added
                        updatesAvailableMethods();

                        // The indicator is hidden after the add-method titles are set but before
                        // the error message appears.
                        if (busyIndicator != null) {
                            busyIndicator.hide();
                        }

                        Context context = fragment.getContext();
                        if (context == null) return;
                        String fallbackMessage = paymentFragment.getString(R.string.payment_methods_refresh_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Unlike the string error path, this path leaves the add-method entries
                        // untouched.
                        if (busyIndicator != null) {
                            busyIndicator.hide();
                        }

                        int genericTokenExpired = R.string.payment_methods_refresh_token_expired;
                        int invalidUserData = R.string.payment_methods_refresh_invalid_user_data;
                        if (showError(t, genericTokenExpired, invalidUserData)) {
                            return;
                        }

                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        // On success the add-method titles are rebuilt, because the SEPA title
                        // depends on the repository that was just updated.
                        updatesAvailableMethods();

                        // load acquirer credentials and texts if they are missing
                        boolean acquirerCredentialsMissing = !ElaraService.hasAcquirerMetaData();
                        boolean textsMissing = !TextRepository.getInstance().isLoaded();
                        if (acquirerCredentialsMissing || textsMissing) {
                            // Connectivity is checked again because this runs after the request
                            // has finished. Without it, neither load starts.
                            if (Payment.hasNetworkConnectivity(fragment.getContext())) {
                                if (acquirerCredentialsMissing) {
                                    getAcquirerData();
                                }
                                if (textsMissing) {
                                    getTextDataEntries();
                                }
                            }
                        }

                        // hide progress indicator if requested
                        if (busyIndicator != null) {
                            // The indicator is hidden right after the acquirer and text loads
                            // start. Those loads run on their own callbacks and do not keep the
                            // indicator open.
                            busyIndicator.hide();
                        }
                    }
                });
    }

    /**
     * get latest texts
     */
    private void getTextDataEntries() {
        // Loads the text entries for this session. A failure shows the generic refresh error if
        // the fragment still has a context.
        TextRepository.getInstance().loadTextEntries(session, fragment.getContext(),
                new TextRepository.TextServiceCallback() {
                    public void onFailureResponse(String error) {
                        Context context = fragment.getContext();
                        if (context == null) {
                            return;
                        }

                        String fallbackMessage = fragment.getString(R.string.payment_methods_refresh_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    public void onSuccessResponse() {
                        // After a successful load, the SEPA and credit card consent data are read
                        // from the repository.
                        TextRepository.getInstance().getConsentDataSEPA();
                        TextRepository.getInstance().getConsentDataCreditCard();
                    }
                });
    }

    /**
     * get latest credentials
     */
    private void getAcquirerData() {

        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.getAcquirerData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(fragment.getContext()) {
                    @Override
                    public void onNext(Object object) {
                        // Each emitted item is passed to ElaraService as credentials.
                        ElaraService.loadCredentials(object);
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onError(String error) {
                        Context context = fragment.getContext();
                        if (context == null) {
                            return;
                        }

                        String fallbackMessage = paymentFragment.getString(R.string.payment_methods_refresh_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Hides the shared progress dialog, even though this request does not show
                        // it.
                        progressDialogHelper.hide();

                        int genericTokenExpired = R.string.payment_methods_refresh_token_expired;
                        int invalidUserData = R.string.payment_methods_refresh_invalid_user_data;
                        if (showError(t, genericTokenExpired, invalidUserData)) {
                            return;
                        }
                        super.onError(t);
                    }
                });
    }

    /**
     * make this payment method primary method and save it
     *
     */
    public void saveDefaultMethod(Method honoreeChoice) {

        // Without connectivity the call returns before the dialog opens.
        Context context = fragment.getContext();
        if(!Payment.hasNetworkConnectivity(context)) {
            return;
        }
        progressDialogHelper.show(context);

        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(session);
        paymentService.saveDefaultMethod(honoreeChoice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(context) {
                    @Override
                    public void onNext(Object object) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableRegistry.getInstance().addDisposable(d);
                    }

                    @Override
                    public void onError(String error) {
                        progressDialogHelper.hide();
                        Context context = fragment.getContext();
                        if (context == null) return;
                        String fallbackMessage = paymentFragment.getString(R.string.payment_method_save_default_failed);
                        alertDialogHelper.showError(context, fallbackMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialogHelper.hide();

                        int genericTokenExpired = R.string.payment_method_save_default_token_expired;
                        int invalidUserData = R.string.payment_method_save_default_invalid_user_data;
                        if (showError(t, genericTokenExpired, invalidUserData)) {
                            return;
                        }
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        progressDialogHelper.hide();
                        // The list is reloaded so that the new default method is shown.
                        refreshPayments(true);
                    }
                });
    }

    public void showAddMethod(MethodChoice methodChoice) {
        // Choices other than SEPA and CREDITCARD do nothing.
        switch(methodChoice){
            case SEPA:
                paymentFragment.showPaymentSepaFragment();
                break;
            case CREDITCARD:
                paymentFragment.showPaymentCreditCardFragment();
                break;
        }
    }



    public void showPaymentOverview() {
        // Navigation is delegated to the host fragment.
        paymentFragment.showPaymentOverviewFragment();
    }
}
