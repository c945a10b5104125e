/*
 * Looks up the user's default payment method with no view and reports it, or an error code, to the
 * hosting activity. onCreate reads the session id; if a listener is attached, refreshPayments
 * checks connectivity and subscribes to PaymentService.getUsersMethods. Each MethodsForCustomerDTO
 * received is stored in the shared PaymentRepository, and on completion
 * extractDefaultFromRepository reads the default method from that repository and maps its type to
 * a MethodRef. The loading and loadInterrupted flags let onPause, which disposes every registered
 * subscription, mark an unfinished lookup so that onResume starts it again. Every outcome goes
 * through sendFeedback to the listener with a code and a fixed English message.
 */
package de.elnovel.pay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodTypeDTO;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.http.ResponseException;
import de.elnovel.pay.model.MethodRef;
import de.elnovel.pay.model.MethodType;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * A fragment without UI that determines the default payment method.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link BlindDefaultPaymentMethodFragment.OnBlindDefaultPaymentMethodFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BlindDefaultPaymentMethodFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlindDefaultPaymentMethodFragment extends Fragment {

    static String TAG = BlindDefaultPaymentMethodFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "sessionId";

    // the fragment initialization parameters
    private String sessionId;

    // the delegating listener
    private BlindDefaultPaymentMethodFragment.OnBlindDefaultPaymentMethodFragmentInteractionListener mListener;
    /**
     * True from the start of a request until its completion or error callback; onPause reads it to
     * decide whether a restart is needed.
     */
    private boolean loading = false;
    /**
     * Set by onPause when it cut off an unfinished lookup; onResume clears it and restarts the
     * lookup.
     */
    private boolean loadInterrupted = false;

    /**
     * Returns without a request when there is no listener, since the result could not be
     * delivered.
     */
    private void processGetDefaultPaymentMethod() {

        if (mListener == null) {
            Log.v(TAG, "#processGetDefaultPaymentMethod ATTENTION! No delegate has been set!");
            return;
        }

        refreshPayments();
    }

    public BlindDefaultPaymentMethodFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning null gives the fragment no view, so it can be added without a container.
        return null;

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return a new fragment instance.
     */
    public static BlindDefaultPaymentMethodFragment newInstance(String sessionId) {

        BlindDefaultPaymentMethodFragment fragment = new BlindDefaultPaymentMethodFragment();
        Bundle args = new Bundle();

        // The session id is the only input; refreshPayments passes it to
        // PaymentService.setSession.
        args.putString(ARG_PARAM1, sessionId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails here, before onCreate can
        // start the lookup.
        if (context instanceof BlindDefaultPaymentMethodFragment.OnBlindDefaultPaymentMethodFragmentInteractionListener) {
            mListener = (BlindDefaultPaymentMethodFragment.OnBlindDefaultPaymentMethodFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {

            // the required token
            sessionId = arguments.getString(ARG_PARAM1);

            // Unlike the checkout fragment, the lookup starts on every onCreate, including
            // recreation from saved state.
            processGetDefaultPaymentMethod();
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Example: if a pause arrives mid-request, loading is true, so it becomes false and
     * loadInterrupted true; the disposal stops any callback, and onResume later runs
     * processGetDefaultPaymentMethod again. The registry is shared, so other registered
     * subscriptions are disposed as well.
     */
    @Override
    public void onPause() {
        // dispose all running subscriptions; a lookup stopped here is started again in onResume
        if (loading) {
            loading = false;
            loadInterrupted = true;
        }
        DisposableRegistry.getInstance().disposeAll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadInterrupted) {
            loadInterrupted = false;
            processGetDefaultPaymentMethod();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Clears any target fragment before the base class writes its state, so no target
        // reference is saved.
        setTargetFragment(null, -1);

        super.onSaveInstanceState(outState);

    }

    /**
     * Public, so a host can trigger a new lookup; it does not check the listener itself, and a
     * missing network is reported without setting loading.
     */
    public void refreshPayments() {

        if (!Payment.hasNetworkConnectivity(getContext())) {
            sendFeedback(ERROR_MISSING_NETWORK);
            return;
        }

        // Set before subscribing so that a pause during the call counts as interrupted.
        loading = true;
        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(sessionId);
        paymentService.getUsersMethods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(getContext()) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        DisposableRegistry.getInstance().addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        if (object instanceof MethodsForCustomerDTO) {
                            MethodsForCustomerDTO dto = (MethodsForCustomerDTO) object;
                            // The repository is updated for every emitted DTO; the default is read
                            // only once the stream completes.
                            PaymentRepository.getInstance().updatFromDTO(dto);
                        }
                    }

                    @Override
                    public void onComplete() {

                        // Cleared first so that a pause after completion does not trigger a
                        // restart.
                        loading = false;
                        extractDefaultFromRepository();

                    }

                    @Override
                    public void onError(String message) {
                        Log.v(TAG, "#refreshPayments onError : " + message);
                        loading = false;
                        // String-only errors are reported as a load failure (2), not as unknown.
                        sendFeedback(ERROR_LOAD_FAILED);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Log.v(TAG, "#processCheckout onError Throwable : " + throwable);
                        loading = false;

                        // A 400 with a user-data error gives 13 and a 401 recognised as expiration
                        // gives 4; every other case, including other 400s and 401s, stays 6.
                        int errorCode = ERROR_UNKNOWN;
                        if (throwable instanceof ResponseException) {

                            ResponseException responseException = (ResponseException) throwable;
                            final int statusCode = responseException.getStatusCode();
                            switch (statusCode) {

                                case HTTP_STATUS_CODE_BAD_REQUEST: {
                                    final Map<String, Object> content = PaymentPresenter.jsonContent(responseException.getRawBody());
                                    if (PaymentPresenter.isInvalidUserDataError(content)) {
                                        errorCode = ERROR_INVALID_USER_DATA;
                                    }
                                }
                                break;

                                case HTTP_UNAUTHORIZED: {
                                    errorCode = PaymentPresenter.isExpirationError(responseException)
                                        ? ERROR_TOKEN_EXPIRED
                                        : errorCode;
                                }
                                break;

                                default:
                                    break;
                            }
                        }

                        sendFeedback(errorCode);

                    }
                });

    }

    /**
     * Outcomes: repository not loaded gives 2; no entered payments or no default gives 0 with a
     * null method; SEPA or CREDIT_CARD gives 0 with a MethodRef of that type; any other type gives
     * 0 with null; a null type gives 3.
     */
    private void extractDefaultFromRepository() {

        PaymentRepository repository = PaymentRepository.getInstance();
        if (!repository.isLoaded()) {
            sendFeedback(ERROR_LOAD_FAILED);
            return;
        }

        // no payments entered
        if (repository.getAllEnteredPayments().size() == 0) {
            sendFeedback(ERROR_NONE, null);
            return;
        }

        MethodRefDTO defaultPayment = repository.getDefaultMethod();

        // no default payment set
        if (defaultPayment == null) {
            sendFeedback(ERROR_NONE, null);
            return;
        }

        MethodRef methodType = null;
        MethodTypeDTO dtoType = defaultPayment.getMethodType();
        if (dtoType != null) {
            switch(dtoType) {

                case SEPA : {
                    methodType =  new MethodRef(MethodType.SEPA);
                }
                break;

                case CREDIT_CARD: {
                    methodType = new MethodRef(MethodType.CREDITCARD);
                }
                break;

                // An unmapped type still reports success, with a null MethodRef.
                default:
                    break;
            }

            sendFeedback(ERROR_NONE, methodType);
        }
        else {
            // invalid methodType
            sendFeedback(ERROR_INVALID_STATE, null);
        }

    }

    // -------------------------------------------------------------------------------------------
    // Errors
    // -------------------------------------------------------------------------------------------
    static private final  int ERROR_UNKNOWN             = 6;
    /**
     * Codes 1, 4, 6 and 13 have the same values as in the checkout fragment; here 2 means load
     * failure and 3 invalid state.
     */
    static private final  int ERROR_NONE                = 0;
    static private final  int ERROR_INVALID_STATE       = 3;
    static private final  int ERROR_TOKEN_EXPIRED       = 4;
    static private final  int ERROR_INVALID_USER_DATA   = 13;
    static private final  int ERROR_LOAD_FAILED         = 2;
    static private final  int ERROR_MISSING_NETWORK     = 1;

    static private final int HTTP_STATUS_CODE_BAD_REQUEST = 400;
    static private final int HTTP_UNAUTHORIZED = 401;

    private void sendFeedback(int errorCode) {
        sendFeedback(errorCode, null);
    }

    /**
     * Messages are fixed English strings rather than resources: ERROR_NONE gets an empty one, and
     * unlisted codes fall through to "DefaultPaymentMethod failed". Only
     * extractDefaultFromRepository passes a non-null methodType, always with ERROR_NONE.
     */
    private void sendFeedback(int errorCode, MethodRef methodType) {

        String message = "";
        switch (errorCode) {

            case ERROR_NONE:
                message = "";
                break;

            case ERROR_LOAD_FAILED: {
                message = "DefaultPaymentMethod load failed";
            }
            break;

            case ERROR_TOKEN_EXPIRED: {
                message = "DefaultPaymentMethod session token expired";
            }
            break;

            case ERROR_INVALID_STATE: {
                message = "DefaultPaymentMethod invalid state";
            }
            break;

            case ERROR_MISSING_NETWORK: {
                message = "DefaultPaymentMethod missing network connection";
            }
            break;

            case ERROR_INVALID_USER_DATA:
                message = "DefaultPaymentMethod invalid user data";
                break;

            case ERROR_UNKNOWN:
            default:
                message = "DefaultPaymentMethod failed";
                break;

        }

        // Results that arrive after onDetach are dropped.
        if (mListener != null) {
            mListener.onBlindDefaultPaymentMethodFragmentInteraction(errorCode, methodType, message);
        }

    }

    public interface OnBlindDefaultPaymentMethodFragmentInteractionListener {

        void onBlindDefaultPaymentMethodFragmentInteraction(int feedbackCode, MethodRef methodType, String message);

    }

}
