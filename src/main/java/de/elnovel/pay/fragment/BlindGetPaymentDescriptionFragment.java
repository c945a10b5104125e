/*
 * Headless fragment that loads the customer's payment methods for a session and reports the
 * description of one method back to its host activity. onCreate reads the session and method key
 * from the arguments and starts the load. The load refreshes the shared PaymentRepository through
 * PaymentService on an IO thread and, on completion, looks the method up by key or falls back to
 * the default method. Each result, success or failure, reaches the listener through sendFeedback
 * as a description (possibly null) plus an SWMError whose code is 0 on success. The loading and
 * loadInterrupted flags let onPause stop a running load and onResume start it again.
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
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.http.ResponseException;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodCompoundKey;
import de.elnovel.pay.model.PaymentMethodDescription;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;

public class BlindGetPaymentDescriptionFragment extends Fragment {

    private static final String ARG_PARAM1 = "sessionId";
    private static final String ARG_PARAM2 = "methodType";
    private static final String ARG_PARAM3 = "methodId";
    static String TAG = BlindGetPaymentDescriptionFragment.class.getSimpleName();

    private String sessionId = null;
    private MethodCompoundKey compoundKey = null;
    private OnBlindGetPaymentDescriptionFragmentInteractionListener mListener = null;
    /**
     * True while the payment request is in flight; onPause reads it to decide whether the load has
     * to be restarted later.
     */
    private boolean loading = false;
    /**
     * Set when onPause cut a load short; onResume clears it and reruns the whole load once.
     */
    private boolean loadInterrupted = false;

    /**
     * Implemented by the host activity; each call carries the description or null, together with
     * an SWMError whose code is 0 when nothing failed.
     */
    public interface OnBlindGetPaymentDescriptionFragmentInteractionListener {
        void onBlindGetPaymentDescriptionFragmentInteraction(PaymentMethodDescription methodDescription, PaymentFragment.SWMError e);
    }

    public BlindGetPaymentDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment BlindGetPaymentDescriptionFragment.
     */
    public static BlindGetPaymentDescriptionFragment newInstance(String sessionId, MethodCompoundKey compoundKey) {
        BlindGetPaymentDescriptionFragment fragment = new BlindGetPaymentDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sessionId);
        if(compoundKey != null) {
            args.putString(ARG_PARAM2, compoundKey.getMethodType().toString());
            args.putLong(ARG_PARAM3, compoundKey.getMethodId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            sessionId = args.getString(ARG_PARAM1);
            // The key is rebuilt from the two stored parts; if they were never written, getString
            // yields null and getLong yields 0.
            compoundKey = MethodCompoundKey.makeMethodCompoundKey(args.getString(ARG_PARAM2), args.getLong(ARG_PARAM3));
            // onAttach has already run at this point in the fragment lifecycle, so the listener is
            // set and the load starts at once.
            processGetPaymentDescription();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives the fragment no view; it only does background work and reports
        // through the listener.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time.
        if (context instanceof BlindGetPaymentDescriptionFragment.OnBlindGetPaymentDescriptionFragmentInteractionListener) {
            mListener = (BlindGetPaymentDescriptionFragment.OnBlindGetPaymentDescriptionFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBlindGetPaymentDescriptionFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, later sendFeedback calls deliver nothing, so results that
        // arrive after detaching are dropped.
        mListener = null;
    }

    public void refreshPayments() {
        // Without connectivity, code 1 is reported and no request is started.
        if(Payment.hasNetworkConnectivity(getContext()) == false) {
            sendFeedback(1);
            return;
        }
        loading = true;
        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(sessionId);
        // The request runs on the IO scheduler and its callbacks on the main thread, so the flags
        // and the listener are touched only on the UI thread.
        paymentService.getUsersMethods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(getContext()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onPause cancel it through the
                        // registry.
                        DisposableRegistry.getInstance().addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only MethodsForCustomerDTO items update the repository; other emitted
                        // objects are ignored.
                        if(o instanceof MethodsForCustomerDTO) {
                            MethodsForCustomerDTO dto = (MethodsForCustomerDTO) o;
                            PaymentRepository paymentRepository = PaymentRepository.getInstance();
                            paymentRepository.updatFromDTO(dto);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Log.v(TAG, "#refreshPayments onError : " + message);
                        loading = false;
                        sendFeedback(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v(TAG, "#processCheckout onError Throwable : " + e);
                        loading = false;
                        // Code 6 is the fallback; sendFeedback has no case for it and reports it
                        // with the generic failure text.
                        int flag = 6;
                        if(e instanceof ResponseException) {
                            ResponseException re = (ResponseException) e;
                            // A 400 becomes code 13 only when the body is recognised as invalid
                            // user data, a 401 becomes 4 only for an expiration error, and every
                            // other status keeps 6.
                            switch(re.getStatusCode()) {
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    if(PaymentPresenter.isInvalidUserDataError(PaymentPresenter.jsonContent(re.getRawBody())) == true) {
                                        flag = 13;
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    if(PaymentPresenter.isExpirationError(re) == true) {
                                        flag = 4;
                                    }
                                    break;
                            }
                        }
                        sendFeedback(flag);
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                        // The description is looked up only after the stream completes, so it
                        // reads the repository after every onNext update has been applied; errors
                        // never reach this lookup.
                        getDescriptionForMethod(compoundKey);
                    }
                });
    }

    @Override
    public void onPause() {
        // Disposes everything held in the shared registry, so a load still running when the
        // fragment pauses is stopped; it is started again in onResume.
        if(loading) {
            loading = false;
            loadInterrupted = true;
        }
        DisposableRegistry.getInstance().disposeAll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(loadInterrupted) {
            loadInterrupted = false;
            // Restarts from the connectivity check rather than from the point where the load was
            // cut off.
            processGetPaymentDescription();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    private void processGetPaymentDescription() {
        // Without a listener no result could be delivered, so the load is not started.
        if(mListener == null) {
            Log.v(TAG, "#processGetPaymentDescription ATTENTION! No delegate has been set!");
            return;
        }
        refreshPayments();
    }

    private void getDescriptionForMethod(MethodCompoundKey key) {
        PaymentRepository repository = PaymentRepository.getInstance();
        // A repository that is still not loaded after the refresh is reported as a load failure,
        // code 2.
        if(repository.isLoaded() == true) {
            // sendFeedback(null) resolves to the description overload because null cannot be an
            // int, so an empty method list reports a null description with code 0 rather than an
            // error.
            if(repository.getAllEnteredPayments().size() == 0) {
                sendFeedback(null);
                return;
            }
            Method method;
            // With a key the matching method is looked up; without one the repository's default
            // method is used.
            if(key != null) {
                method = repository.findMethodForKey(key);
            }
            else {
                method = repository.findDefaultMethod();
            }
            if(method == null) {
                sendFeedback(null);
                return;
            }
            PaymentMethodDescription methodDescription = PaymentMethodDescription.makeDescription(method);
            if(methodDescription != null) {
                sendFeedback(methodDescription);
                return;
            }
            // A method was found but no description could be made from it, reported as code 3.
            sendFeedback(3);
        }
        else {
            sendFeedback(2);
        }
    }

    private static final int INVALID_STATE = 3;

    private void sendFeedback(int errorCode) {
        sendFeedback(null, errorCode);
    }
    private void sendFeedback(PaymentMethodDescription methodDescription) {
        sendFeedback(methodDescription, 0);
    }
    /**
     * Maps the code to its message: 0 leaves it empty, known codes get fixed texts, and anything
     * else, such as 6, gets the generic text; for example a 401 with an expiration error gives
     * code 4 and the session-expired message.
     */
    private void sendFeedback(PaymentMethodDescription methodDescription, int errorCode) {
        String message = "";
        switch (errorCode) {
            case 0:
                break;
            case 1:
                message = "GetPaymentDescription missing network connection";
                break;
            case 2:
                message = "GetPaymentDescription load failed";
                break;
            case INVALID_STATE:
                message = "GetPaymentDescription invalid state";
                break;
            case 4:
                message = "GetPaymentDescription session token expired";
                break;
            case 13:
                message = "GetPaymentDescription invalid user data";
                break;
            default:
                message = "GetPaymentDescription failed";
                break;
        }
        // Nothing is delivered while the fragment is detached.
        if(mListener != null) {
            PaymentFragment.SWMError error = new PaymentFragment.SWMError(errorCode, message);
            mListener.onBlindGetPaymentDescriptionFragmentInteraction(methodDescription, error);
        }
    }

}
