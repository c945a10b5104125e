/*
 * Shared base for presenters that turn failed payment-service responses into alert dialogs and
 * activity callbacks. showError(Throwable, …) dispatches on the HTTP status. A 400 body is parsed
 * as JSON and is either treated as invalid user data or handed to the subclass's
 * extractValidationError. A 401 is checked for token expiry through the authentication header.
 * Both special cases open an alert whose Close button dismisses it and then calls
 * triggerInvalidUserData or triggerTokenExpiration, which forward to the activity if it implements
 * PaymentFragment.OnPaymentFragmentInteractionListener. Subclasses must set fragment before any
 * handler runs.
 */
package de.elnovel.pay.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.DisposableRegistry;
import de.elnovel.pay.http.JsonObjectMapper;
import de.elnovel.pay.http.ResponseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class PaymentPresenter {

    private enum ErrorDomain {
        tokenExpired,
        invalidUserData
    }

    static String TAG = "PaymentPresenter";

    /**
     * Set by subclass constructors and dereferenced by every handler below.
     */
    protected Fragment fragment;

    public PaymentPresenter() {
    }

    /**
     * True only when the header contains "Access token expired:" anywhere; a null exception or a
     * null header gives false.
     */
    public static boolean isExpirationError(ResponseException responseException) {
        boolean isExpirationError = false;
        if (responseException != null) {
            String authenticationHeader = responseException.getAuthenticationHeader();
            if (authenticationHeader != null) {
                String expirationErrorResponseHeaderBeginning = "Access token expired:";
                isExpirationError = authenticationHeader.contains(expirationErrorResponseHeaderBeginning);
            }
        }
        return isExpirationError;
    }

    /**
     * The map must be non-null, and a non-String "type" throws ClassCastException. Only the exact
     * type "InvalidUser" matches.
     */
    public static boolean isInvalidUserDataError(Map<String, Object> map) {
        String type = (String) map.get("type");
        if ("InvalidUser".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * rawBody must be non-null. An empty body, or a body that fails to parse (logged as a
     * warning), yields an empty HashMap.
     */
    public static Map<String, Object> jsonContent(String rawBody) {
        Map<String, Object> map = new HashMap<>();
        if (rawBody.length() > 0) {
            ObjectMapper mapper = JsonObjectMapper.getObjectMapper();
            try {
                // The anonymous TypeReference subclass keeps the generic map type available to
                // Jackson at runtime.
                TypeReference<HashMap<String,Object>> typeRef =
                new TypeReference<HashMap<String, Object>>() { };
                map = mapper.readValue(rawBody, typeRef);
            } catch (IOException e) {
                Log.w(TAG, "#jsonContent caught IOException : " + e.getMessage());
            }
        }
        return map;
    }

    public void onPause() {
        // The registry is a shared singleton, so this disposes every registered subscription, not
        // only this presenter's.
        DisposableRegistry.getInstance().disposeAll();
    }

    private void showError(Context context, String message, final ErrorDomain domain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback so the activity reacts with
                        // no alert left on screen.
                        dialog.dismiss();
                        switch (domain) {
                            case tokenExpired:
                                triggerTokenExpiration();
                            break;
                            case invalidUserData:
                                triggerInvalidUserData();
                            break;
                        }
                    }
                };
        builder.setPositiveButton(R.string.close, onClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns false without showing anything when the fragment has no context (it is detached),
     * even for an expiration error. Otherwise it returns whether the error was an expiration and
     * shows the given message for it.
     */
    protected boolean handleExpirationError(ResponseException responseException, int alternativeMessageResourceId) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        boolean isExpirationError = isExpirationError(responseException);
        if (isExpirationError) {
            String message = fragment.getResources().getString(alternativeMessageResourceId);
            showTokenExpiredError(fragment.getActivity(), message);
        }
        return isExpirationError;
    }

    /**
     * Parses the raw body again, so the exception and its raw body must be non-null. A detached
     * fragment gives false, as in handleExpirationError.
     */
    protected boolean handleInvalidUserDataError(ResponseException responseException, int alternativeMessageResourceId) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        boolean invalidUserData =
                isInvalidUserDataError(jsonContent(responseException.getRawBody()));
        if (invalidUserData) {
            String message =
                    fragment.getResources().getString(alternativeMessageResourceId);
            showInvalidUserDataError(fragment.getActivity(), message);
        }
        return invalidUserData;
    }

    protected void showInvalidUserDataError(Context context, String message) {
        this.showError(context, message, ErrorDomain.invalidUserData);
    }

    protected void showTokenExpiredError(Context context, String message) {
        this.showError(context, message, ErrorDomain.tokenExpired);
    }


    /**
     * Reports error code 13 only if the activity implements the interaction listener; otherwise
     * nothing happens.
     */
    protected void triggerInvalidUserData() {
        FragmentActivity context = fragment.getActivity();
        if (context instanceof PaymentFragment.OnPaymentFragmentInteractionListener) {
            PaymentFragment.SWMError err = new PaymentFragment.SWMError(
                13,
                "List of payment methods reports invalid user data"
            );
            ((PaymentFragment.OnPaymentFragmentInteractionListener) context).
                    onInvalidUserDataFragmentInteraction(err);
        }
    }

    /**
     * Passes an empty string to the session-expired callback.
     */
    protected void triggerTokenExpiration() {
        FragmentActivity context = fragment.getActivity();
        if (context instanceof PaymentFragment.OnPaymentFragmentInteractionListener) {
            ((PaymentFragment.OnPaymentFragmentInteractionListener) context).
                onSessionExpiredFragmentInteraction("");
        }
    }

    /**
     * Returns true when the error was handled here, so callers can fall back otherwise. For
     * example, a 400 with body {"type":"InvalidUser"} goes to handleInvalidUserDataError. Any
     * other 400 goes to extractValidationError and returns true. A 401 returns true only if the
     * header carries the expiry prefix and the fragment is attached.
     */
    protected boolean showError(
            Throwable t,
            int alternativeMessageResourceIdTokenExpired,
            int alternativeMessageResourceIdInvalidUserData) {
        if (t instanceof ResponseException) {
            ResponseException responseException = (ResponseException) t;
            int statusCode = responseException.getStatusCode();
            switch (statusCode) {
                case 400:
                    Map<String, Object> map = jsonContent(responseException.getRawBody());
                    boolean invalidUserDataError =
                            isInvalidUserDataError(map);
                    if (invalidUserDataError) {
                        return handleInvalidUserDataError(responseException, alternativeMessageResourceIdInvalidUserData);
                    }
                    extractValidationError(map);
                    return true;

                case 401:
                    return handleExpirationError(responseException, alternativeMessageResourceIdTokenExpired);

                // Statuses other than 400 and 401, and throwables that are not ResponseException,
                // end with false.
                default:
                    responseException.getErrors();

            }
        }

        return false;
    }

    /**
     * Called with the parsed 400 body when it is not an invalid-user-data error.
     */
    abstract void extractValidationError(Map<String, Object> errors);

}
