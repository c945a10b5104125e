/*
 * Runs one payment checkout with no view of its own and reports the result to the hosting activity
 * as a numeric code and a message. The factory methods pack the checkout inputs into the argument
 * bundle. onCreate unpacks them into fields and, only on a fresh creation, starts processCheckout,
 * which builds a request DTO and subscribes to PaymentService.checkout on an IO thread with
 * results observed on the main thread. Success, HTTP errors and a missing network all end in
 * sendFeedback, which turns the code into a string resource, server-provided text or the payment
 * token and hands it to the listener captured in onAttach. Subscriptions go into the shared
 * DisposableRegistry and are disposed in onPause.
 */
package de.elnovel.pay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.dto.CheckoutRequestDTO;
import de.elnovel.pay.dto.CheckoutResponseDTO;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.http.ResponseException;
import de.elnovel.pay.model.MethodCompoundKey;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.TextRepository;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A fragment without UI that performs a checkout.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link de.elnovel.pay.fragment.BlindCheckoutFragment.OnBlindCheckoutFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BlindCheckoutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlindCheckoutFragment extends Fragment {

    static String TAG = BlindCheckoutFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate; amount and tolerance travel as
     * strings and the method id as a long.
     */
    private static final String ARG_PARAM1 = "sessionId";
    private static final String ARG_PARAM2 = "checkoutType";
    private static final String ARG_PARAM3 = "title";
    private static final String ARG_PARAM4 = "description";
    private static final String ARG_PARAM5 = "amount";
    private static final String ARG_PARAM6 = "tolerance";
    private static final String ARG_PARAM7 = "privateData";
    private static final String ARG_PARAM8 = "methodType";
    private static final String ARG_PARAM9 = "methodId";

    // the fragment initialization parameters
    private String sessionId;
    /**
     * Null when the argument was missing or matched neither enum title; the request then carries a
     * null checkout type.
     */
    private CheckoutType checkoutType;
    private String title;
    private String description;
    private BigDecimal amount;
    private BigDecimal tolerance;
    private String privateData;
    /**
     * Built in onCreate from the method type and id arguments; when non-null it supplies the
     * payment method reference for the request.
     */
    private MethodCompoundKey compoundKey;

    // the delegating listener
    private BlindCheckoutFragment.OnBlindCheckoutFragmentInteractionListener mListener;

    private void processCheckout() {

        Log.v(TAG, "#processCheckout …");

        // A missing network is reported before the listener check, so sendFeedback still runs; it
        // just skips notification when no listener is attached.
        if (!Payment.hasNetworkConnectivity(getContext())) {
            sendFeedback(ERROR_MISSING_NETWORK);
            return;
        }

        // Without a listener nobody could receive the result, so no request is sent.
        if (mListener == null) {
            return;
        }

        // If we didn't have texts yet, download them again
        if(TextRepository.getInstance().isLoaded() == false) {
            // The text download is started without waiting for it; its texts only matter for the
            // not-authorized messages in sendFeedback, which fall back to a string resource when
            // the repository returns no text.
            getTextDataEntries();
        }

        // No method key means the request is sent with a null payment method.
        final MethodRefDTO methodRefDTO = (compoundKey != null) ? compoundKey.methodRefDTO() : null;
        final CheckoutRequestDTO checkoutRequestDTO = this.createRequestDTO(methodRefDTO);

        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(sessionId);
        // The call runs on an IO thread and its callbacks arrive on the main thread, where
        // sendFeedback reads resources and calls into the activity.
        paymentService.checkout(checkoutRequestDTO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(getContext()) {
                    @Override
                    public void onNext(Object object) {

                        // Starts from failure: a response of another type, or a
                        // CheckoutResponseDTO whose token is null or empty, is reported as
                        // ERROR_CHECKOUT_FAILED.
                        int feedback = ERROR_CHECKOUT_FAILED;
                        String token = null;

                        if (object instanceof CheckoutResponseDTO) {
                            CheckoutResponseDTO dto = (CheckoutResponseDTO) object;
                            token = dto.getPaymentToken();
                            if (token != null && !token.isEmpty()) {
                                feedback = ERROR_NONE;
                            }
                        }
                        // On success the token is passed as the message; on failure sendFeedback
                        // replaces it with the resource text.
                        sendFeedback(feedback, token);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // Any throwable that is not a ResponseException stays ERROR_UNKNOWN.
                        int errorCode = ERROR_UNKNOWN;

                        if (throwable instanceof ResponseException) {

                            // default errorCode
                            errorCode = ERROR_UNKNOWN;

                            ResponseException e = (ResponseException) throwable;
                            final int statusCode = e.getStatusCode();
                            switch (statusCode) {

                                // A 401 becomes ERROR_TOKEN_EXPIRED only when PaymentPresenter
                                // recognises an expiration error; any other 401 stays
                                // ERROR_UNKNOWN.
                                case HTTP_UNAUTHORIZED: {
                                    errorCode = PaymentPresenter.isExpirationError(e)
                                            ? ERROR_TOKEN_EXPIRED
                                            : errorCode;
                                }
                                break;

                                // The 400 body is parsed as JSON; a user-data error takes
                                // precedence, otherwise the body's "type" field is mapped by
                                // extractValidationError.
                                case HTTP_STATUS_CODE_BAD_REQUEST: {

                                    // handle validation errors if available
                                    final Map<String, Object> content = PaymentPresenter.jsonContent(e.getRawBody());
                                    if (PaymentPresenter.isInvalidUserDataError(content)) {
                                        errorCode = ERROR_INVALID_USER_DATA;
                                    }
                                    else {
                                        errorCode = extractValidationError(content);
                                    }
                                }
                                break;

                                // Every other status, e.g. 500, is reported as unknown.
                                default:
                                    errorCode = ERROR_UNKNOWN;
                            }
                        }

                        sendFeedback(errorCode);
                    }

                    @Override
                    public void onError(String message) {
                        sendFeedback(ERROR_UNKNOWN);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering lets onPause dispose this request along with every other
                        // registered subscription.
                        DisposableRegistry.getInstance().addDisposable(disposable);
                    }

                    @Override
                    public void onComplete() {
                    }

                });

    }

    /**
     * Maps the "type" field of a 400 body to an error code; a missing or unrecognised type gives
     * ERROR_UNKNOWN. For example, type "PaymentNotAuthorized" with title "payment method expiry
     * too soon" yields 12, and the same type with any other title or none yields 8.
     */
    private int extractValidationError(Map<String, Object> validationObject) {

        int ret = ERROR_UNKNOWN;
        final String name = (String)validationObject.get("type");
        if (name != null) {
            switch (name) {

                case "NoActiveDefaultPayment": {
                    ret = ERROR_NO_ACTIVE_PAYMENT_METHOD;
                }
                break;

                case "PaymentNotAuthorized": {
                    final String title = (String) validationObject.get("title");
                    // The title must match exactly, including case.
                    ret = (title != null && title.equals("payment method expiry too soon"))
                            ? ERROR_NOT_AUTHORIZED_EXPIRY_TOO_SOON
                            : ERROR_NOT_AUTHORIZED;
                }
                break;

                case "InvalidFieldValues": {
                    ret = ERROR_INVALID_FIELD_VALUES;
                }
                break;

                default:
                    ret = ERROR_UNKNOWN;
            }
        }

        return ret;

    }

    /**
     * Starts loading the text entries for this session; a failure is only logged, and the
     * not-authorized messages then come from the built-in resources.
     */
    private void getTextDataEntries() {

        TextRepository textRepository = TextRepository.getInstance();
        textRepository.loadTextEntries(sessionId, getContext(), new TextRepository.TextServiceCallback() {
            @Override
            public void onSuccessResponse() {

                // The returned text is not kept here; sendFeedback reads the repository again when
                // it needs the text.
                TextRepository.getInstance().getPaymentCheckoutNotAuthorizedText();
            }

            @Override
            public void onFailureResponse(String message) {
                Log.v(TAG, "#loadTextEntries.onFailureResponse : " + message);
            }
        });

    }
    /**
     * Creates a {@link CheckoutRequestDTO} request data transfer object
     * for the checkout call.
     *
     * @return an initialized CheckoutRequestDTO
     */
    @NonNull
    private CheckoutRequestDTO createRequestDTO(@NonNull MethodRefDTO methodRefDTO) {

        // Optional values that are too small or empty are left unset rather than sent as zero or
        // empty strings.
        final CheckoutRequestDTO requestDTO = new CheckoutRequestDTO();
        requestDTO.setPaymentMethod(methodRefDTO);
        // Sends the enum's wire title, e.g. "DIRECT_SALE", not the constant name.
        requestDTO.setCheckoutType(checkoutType != null ? checkoutType.getTitle() : null);
        requestDTO.setTitle(title);
        requestDTO.setDescription(description);

        // set amount and tolerance if available and valid
        BigDecimal min = new BigDecimal("0.01");
        // Amounts under one cent are omitted: 0.005 or 0 leave amount and currency unset, while
        // 0.01 sets amount 0.01 and currency "EUR". compareTo ignores scale, so 0.010 also passes.
        if (amount != null && amount.compareTo(min) >= 0) {
            requestDTO.setAmount(amount);
            requestDTO.setCurrency("EUR");
        }

        // The tolerance uses the same one-cent minimum and goes into the request's "to" field.
        if (tolerance != null && tolerance.compareTo(min) >= 0) {
            requestDTO.setTo(tolerance);
        }

        // set private data entities only if available
        if (privateData != null && !privateData.isEmpty()) {
            requestDTO.setPrivateTransactionData(privateData);
        }

        return requestDTO;

    }

    /**
     * The system recreates fragments through this no-argument constructor, so every input has to
     * come from the argument bundle.
     */
    public BlindCheckoutFragment() {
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
    public static BlindCheckoutFragment newInstance(
            String sessionId,
            String checkoutType,
            String title,
            String description,
            BigDecimal amount,
            String privateData) {
        // Delegates with no method key and no tolerance.
        return newInstance(sessionId, checkoutType, null, title, description, amount, null, privateData);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return a new fragment instance.
     */
    public static BlindCheckoutFragment newInstance(
            String sessionId,
            String checkoutType,
            String title,
            String description,
            BigDecimal amount,
            BigDecimal tolerance,
            String privateData) {
        // Delegates with no method key.
        return newInstance(sessionId, checkoutType, null, title, description, amount, tolerance, privateData);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return a new fragment instance.
     */
    public static BlindCheckoutFragment newInstance(
            String sessionId,
            String checkoutType,
            MethodCompoundKey methodType,
            String title,
            String description,
            BigDecimal amount,
            BigDecimal tolerance,
            String privateData) {

        // Amount and tolerance are stored as BigDecimal.toString text and parsed back in onCreate,
        // which keeps their scale: 1.50 comes back as 1.50. The checkout type stays raw text until
        // onCreate resolves it to the enum.
        BlindCheckoutFragment fragment = new BlindCheckoutFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, sessionId);
        args.putString(ARG_PARAM2, checkoutType);
        args.putString(ARG_PARAM3, title);
        args.putString(ARG_PARAM4, description);
        if (amount != null) {
            args.putString(ARG_PARAM5, amount.toString());
        }

        if (tolerance != null) {
            args.putString(ARG_PARAM6, tolerance.toString());
        }
        args.putString(ARG_PARAM7, privateData);

        // Type and id are written only together; when they are absent, onCreate reads a null type
        // and the Bundle default 0 for the id.
        if (methodType != null) {
            args.putString(ARG_PARAM8, methodType.getMethodType().toString());
            args.putLong(ARG_PARAM9, methodType.getMethodId());
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails here, before onCreate can
        // start a checkout.
        if (context instanceof BlindCheckoutFragment.OnBlindCheckoutFragmentInteractionListener) {
            mListener = (BlindCheckoutFragment.OnBlindCheckoutFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBlindCheckoutFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments no field is set and no checkout starts.
        if (arguments != null) {

            // the required token
            sessionId = arguments.getString(ARG_PARAM1);

            String ct = arguments.getString(ARG_PARAM2);
            if (ct != null) {
                // Matching ignores case; unknown text leaves checkoutType null.
                this.checkoutType = CheckoutType.checkoutTypeWithTitle(ct);
            }

            title = arguments.getString(ARG_PARAM3);
            description = arguments.getString(ARG_PARAM4);
            String a = arguments.getString(ARG_PARAM5);
            if (a != null) {
                // newInstance writes BigDecimal.toString output, which the BigDecimal string
                // constructor parses back to the same value.
                this.amount = new BigDecimal(a);
            }

            a = arguments.getString(ARG_PARAM6);
            if (a != null) {
                this.tolerance = new BigDecimal(a);
            }

            this.privateData = arguments.getString(ARG_PARAM7);

            // Called even when no method was given, with a null type and id 0; processCheckout
            // treats a null key as no payment method.
            compoundKey = MethodCompoundKey.makeMethodCompoundKey(
                    arguments.getString(ARG_PARAM8),
                    arguments.getLong(ARG_PARAM9)
            );

            // Runs on the first onCreate only: a fragment that the system recreates from its
            // stored state sends no second checkout.
            if (savedInstanceState == null) {
                processCheckout();
            }

        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // After detachment sendFeedback drops results and processCheckout stops before sending.
        mListener = null;
    }

    /**
     * Disposing here drops an in-flight checkout, whose result is then never reported, and nothing
     * in this class restarts it. The registry is shared, so subscriptions registered elsewhere are
     * disposed too.
     */
    @Override
    public void onPause() {
        // dispose all running subscriptions
        DisposableRegistry.getInstance().disposeAll();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Clears any target fragment before the base class writes its state, so no target
        // reference is saved.
        setTargetFragment(null, -1);

        super.onSaveInstanceState(outState);

    }

    // -------------------------------------------------------------------------------------------
    // Errors
    // -------------------------------------------------------------------------------------------
    static private final  int ERROR_NONE                            = 0;
    /**
     * Values passed to the listener as feedbackCode; sendFeedback also handles 2 and 3, which have
     * no named constant here.
     */
    static private final  int ERROR_MISSING_NETWORK                 = 1;
    static private final  int ERROR_TOKEN_EXPIRED                   = 4;
    static private final  int ERROR_CHECKOUT_FAILED                 = 5;
    static private final  int ERROR_UNKNOWN                         = 6;
    static private final  int ERROR_NO_ACTIVE_PAYMENT_METHOD        = 7;
    static private final  int ERROR_NOT_AUTHORIZED                  = 8;
    static private final  int ERROR_INVALID_FIELD_VALUES            = 9;
    static private final  int ERROR_NOT_AUTHORIZED_EXPIRY_TOO_SOON = 12;
    static private final  int ERROR_INVALID_USER_DATA               = 13;

    static private final int HTTP_STATUS_CODE_BAD_REQUEST           = 400;
    static private final int HTTP_UNAUTHORIZED                      = 401;

    private void sendFeedback(int errorCode) {
        sendFeedback(errorCode, null);
    }

    /**
     * Picks the message: the token on success, server text from TextRepository for not-authorized
     * codes when available, a string resource for the other known codes, or a formatted generic
     * text for any other code. resId stays -1 unless a case picks a resource, and generated
     * resource ids are positive, so the check after the switch overrides the message only in that
     * case.
     */
    private void sendFeedback(int errorCode, String token) {

        // on success the token is passed on as message
        String message = token;
        String notAuthorizedText;

        int resId = -1;
        switch (errorCode) {

            case ERROR_NONE:
                break;

            case ERROR_MISSING_NETWORK: {
                resId = R.string.checkout_error_01;
            }
            break;

            case 2: {
                resId = R.string.checkout_error_02;
            }
            break;

            case 3: {
                resId = R.string.checkout_error_03;
            }
            break;

            case ERROR_TOKEN_EXPIRED: {
                resId = R.string.checkout_error_04;
            }
            break;

            case ERROR_CHECKOUT_FAILED: {
                resId = R.string.checkout_error_05;
            }
            break;

            case ERROR_UNKNOWN:
                resId = R.string.checkout_error_06;
                break;

            case ERROR_NO_ACTIVE_PAYMENT_METHOD: {
                resId = R.string.checkout_error_07;
            }
            break;

            case ERROR_NOT_AUTHORIZED_EXPIRY_TOO_SOON:
            case ERROR_NOT_AUTHORIZED:

                // Codes 8 and 12 share the same fallback: code 12 with no expiry text loaded ends
                // up with resource checkout_error_08, just like code 8 without text.
                if(errorCode == ERROR_NOT_AUTHORIZED) {
                    notAuthorizedText = TextRepository.getInstance().getPaymentCheckoutNotAuthorizedText();
                }
                else {
                    notAuthorizedText = TextRepository.getInstance().getPaymentCheckoutNotAuthorizedExpiryTooSoonText();
                }

                if(notAuthorizedText != null) {
                    message = notAuthorizedText;
                    // Leaving resId at -1 keeps the repository text from being replaced below.
                    break;
                }
                // else use default text
                resId = R.string.checkout_error_08;
                break;

            case ERROR_INVALID_FIELD_VALUES: {
                resId = R.string.checkout_error_09;
            }
            break;

            case ERROR_INVALID_USER_DATA: {
                resId = R.string.checkout_error_13;
            }
            break;

            default:
                // Codes without a case, e.g. 10, get the generic text with the number formatted
                // into it.
                message = String.format(getResources().getString(R.string.checkout_error_unknown), errorCode);
                break;
        }

        if (resId > 0) {
            message = getResources().getString(resId);
        }

        // Results that arrive after onDetach are dropped.
        if (mListener != null) {
            mListener.onBlindCheckoutFragmentInteraction(errorCode, message);
        }

    }

    public interface OnBlindCheckoutFragmentInteractionListener {

        void onBlindCheckoutFragmentInteraction(int feedbackCode, String message);

    }

    /**
     * Checkout types, each holding the text that is sent to the server.
     */
    public enum CheckoutType {

        directSale("DIRECT_SALE"),
        authorization("AUTHORIZATION");

        private final String title;

        private CheckoutType(String title) {
            this.title = title;
        }

        /**
         * Linear lookup that ignores case: "authorization" yields authorization, while "refund" or
         * null yields null, since equalsIgnoreCase returns false for null.
         */
        public static CheckoutType checkoutTypeWithTitle(String title) {

            for (CheckoutType element : values()) {
                if (element.getTitle().equalsIgnoreCase(title)) {
                    return element;
                }
            }

            return null;

        }

        public String getTitle() {
            return title;
        }

    }

}
