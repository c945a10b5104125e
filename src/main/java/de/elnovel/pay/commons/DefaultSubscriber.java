/*
 * Turns any RxJava stream failure into one localized message and passes it to the subclass through
 * onError(String); the other observer callbacks do nothing unless overridden. Errors are checked
 * in a fixed order: network failures first, then a response of the security type, then any other
 * error that has a message, then a generic fallback.
 */
package de.elnovel.pay.commons;

import android.content.Context;
import android.text.TextUtils;

import de.elnovel.pay.R;
import de.elnovel.pay.http.ResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class DefaultSubscriber<T> implements Observer<T> {
    private final Context context;
    /**
     * Compared as constant.equals(type), so a response with a null type falls through to the later
     * checks.
     */
    private final String SECURITY_EXCEPTION = "security_exception";

    public DefaultSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (isCommunicationError(e)) {
            onError(context.getString(R.string.error_connection));
        } else if (e instanceof ResponseException && SECURITY_EXCEPTION.equals(((ResponseException) e).getType())) {
            onError(context.getString(R.string.error_security));
        } else if (!TextUtils.isEmpty(e.getMessage())) {
            // The exception message is passed as a format argument to the error resource string.
            onError(context.getString(R.string.error, e.getMessage()));
        } else {
            onError(context.getString(R.string.error_unknown));
        }

    }

    @Override
    public void onNext(T t) {}

    @Override
    public void onSubscribe(Disposable d) {
    }

    public abstract void onError(String msg);

    /**
     * Checks the error and its direct cause only, so an IOException wrapping a
     * SocketTimeoutException counts, but one nested two causes deep does not.
     */
    private static boolean isCommunicationError(Throwable error) {
        if (error instanceof ConnectException ||
                error instanceof UnknownHostException ||
                error instanceof SocketTimeoutException) {
            return true;
        } else if (error.getCause() == null) {
            return false;
        } else if (error.getCause() instanceof ConnectException ||
                error.getCause() instanceof UnknownHostException ||
                error.getCause() instanceof SocketTimeoutException) {
            return true;
        } else {
            return false;
        }
    }
}
