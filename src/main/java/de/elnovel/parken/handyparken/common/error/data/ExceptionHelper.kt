/*
 * Turns any Throwable from network or backend calls into an ErrorViewModel whose title and message
 * are localized strings read from the given Context. The public error function runs one ordered
 * chain of checks, and the first match wins: security, connection, timeout, missing user data, the
 * app's ResponseException, the pay library's ResponseException, JSON parse failures, and finally
 * the caller's default string resource. Type-specific branches compare the exception's type string
 * with constants of the app's ResponseException.Type. The is-predicates are public so callers can
 * test for single server error kinds without building a view model. The object keeps no state.
 */
package de.elnovel.parken.handyparken.common.error.data

import android.content.Context
import androidx.annotation.StringRes
import com.fasterxml.jackson.core.JsonParseException
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.extensions.atTimeDateClock
import de.elnovel.pay.http.ResponseException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHelper {

    /**
     * Maps the pay library's ResponseException. Its type string is compared against the type
     * values of the app's ResponseException.Type constants, so both exception classes share one
     * set of server error codes. Unknown types use the server-supplied title as the message when
     * present, and otherwise resIdDefault.
     */
    private fun errorPayResponseException(throwable: ResponseException, context: Context, @StringRes resIdDefault: Int): ErrorViewModel {
        return when {
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.NO_ACTIVE_DEFAULT_PAYMENT.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_payment_title),
                        msg = context.getString(R.string.error_response_exception_no_active_default_payment)
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.PAYMENT_NOT_AUTHORIZED.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_response_exception_payment_not_authorized)
                )
            }
            // The server's title becomes the message body, while the dialog title stays generic.
            throwable.title != null -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = throwable.title ?: context.getString(R.string.error_generic_title)
                )
            }
            else -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(resIdDefault)
                )
            }
        }
    }

    /**
     * Maps the app's own ResponseException by its type code, checking the known codes in order.
     * Unmatched codes fall back first to the server title and then to the caller's default
     * resource, so a new server code shows a sensible message without any change here.
     */
    private fun errorResponseException(throwable: de.elnovel.parken.handyparken.main.http.ResponseException, context: Context, @StringRes resIdDefault: Int): ErrorViewModel {
        return when {
            // The unknown-login text is inserted as the format argument of the general login
            // message rather than shown on its own.
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.LOGIN_FAILURE.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.login_error_general, context.getString(R.string.login_error_unknown))
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.LOGIN_DATA_GRANTS_MISSING.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(
                                R.string.mlogin_error_general,
                                context.getString(R.string.mlogin_error_grants)
                        )
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.NOTIFICATION_INVALID_TIME_RANGE.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.reminder_error_save_constraints_violated)
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.NO_TARIFF_AREA.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_response_exception_type_no_tariff_area)
                )
            }

            // The next possible purchase time is formatted with atTimeDateClock. If the server
            // sends no time, an empty string fills the placeholder, so the message still formats.
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.TARIFF_NOT_OPEN.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(
                                R.string.error_response_exception_type_not_open,
                                throwable.nextPossibleParkingTicketPurchaseTime?.atTimeDateClock(context) ?: ""
                        )
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.TARIFF_NO_PRICING.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_response_exception_type_tariff_no_pricing)
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.ACTIVE_PARKSCHEIN_FOUND.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_response_exception_active_parkschein)
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.CAR_ID_NOT_FOUND.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_response_exception_car_not_found)
                )
            }
            de.elnovel.parken.handyparken.main.http.ResponseException.Type.PURCHASE_SECURITY_EXCEPTION.type == throwable.type -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_purchase_general)
                )
            }
            throwable.title != null -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = throwable.title ?: context.getString(R.string.error_generic_title)
                )
            }
            else -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(resIdDefault)
                )
            }
        }
    }

    /**
     * Used only for MISSING_USERDATA. It lists the names of the server's invalid fields. For
     * example, an errors map with the keys "iban" and "bic" gives "iban. bic" in the with-errors
     * message. A null or empty map, or a throwable of another class, gives the no-errors message
     * instead.
     */
    private fun generateMissingDataError(context: Context, throwable: Throwable): ErrorViewModel {
        // special handling if throwable has invalid fields
        (throwable as? de.elnovel.parken.handyparken.main.http.ResponseException)?.errors?.takeIf { it.isNotEmpty() }?.let { errors ->
            val errorStr = errors.keys.joinToString(". ")
            return ErrorViewModel(
                    title = context.getString(R.string.error_generic_title),
                    msg = context.getString(R.string.profile_error_missing_data_payment_with_errors, errorStr)
            )
        }

        return ErrorViewModel(
                title = context.getString(R.string.error_generic_title),
                msg = context.getString(R.string.profile_error_missing_data_payment_no_errors)
        )
    }

    /**
     * Public entry point. resIdDefault is the message for security errors and for any throwable
     * that no other branch recognises, so callers pick a message that fits their screen.
     */
    fun error(context: Context, throwable: Throwable, @StringRes resIdDefault: Int): ErrorViewModel {
        return when {
            // Checked first. It also catches a security ResponseException wrapped one level inside
            // a RuntimeException.
            isSecurityError(throwable) -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(resIdDefault)
                )
            }
            // This runs before the ResponseException branches, so a ResponseException with status
            // 503 shows the connection message rather than a type-specific one.
            isCommunicationError(throwable) -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_server_connection_error_title),
                        msg = context.getString(R.string.error_server_connection_error)
                )
            }
            // InterruptedException is also reported here as a server timeout.
            isTimeoutException(throwable) -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_server_timeout_error_title),
                        msg = context.getString(R.string.error_server_timeout_error)
                )
            }
            // This must come before the generic ResponseException branch, which would otherwise
            // handle MISSING_USERDATA through errorResponseException and drop the list of invalid
            // fields.
            isMissingDataError(throwable) -> {
                generateMissingDataError(context, throwable)
            }
            throwable is de.elnovel.parken.handyparken.main.http.ResponseException -> {
                errorResponseException(throwable, context, resIdDefault)
            }
            throwable is ResponseException -> {
                errorPayResponseException(throwable, context, resIdDefault)
            }
            // Unreadable response bodies get the generic message and ignore resIdDefault.
            throwable is JsonParseException -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.error_generic)
                )
            }
            throwable is ResponseException && throwable.type == "NoActiveDefaultPayment" -> {
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(R.string.pay_error_no_method)
                )
            }
            else -> {
                // Covers every other throwable, including ones that are not network related.
                ErrorViewModel(
                        title = context.getString(R.string.error_generic_title),
                        msg = context.getString(resIdDefault)
                )
            }
        }
    }


    // SECURITY
    fun isSecurityError(throwable: Throwable): Boolean {
        // This test compares the enum constant's name, not its type value, against the exception's
        // type string.
        val moveRuntimeException = throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.SECURITY_EXCEPTION.name == throwable.type
        // Matches a security ResponseException that is the direct cause of a RuntimeException.
        // Only one level of cause is inspected, so deeper wrapping is not detected.
        val throwableHasApiException = (throwable is RuntimeException
                && throwable.cause is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.SECURITY_EXCEPTION.name == (throwable.cause as de.elnovel.parken.handyparken.main.http.ResponseException).type)

        return moveRuntimeException || throwableHasApiException
    }

    /**
     * Each predicate below is true only for the app's ResponseException whose type string equals
     * the enum constant's name. Any other class, including the pay library's ResponseException,
     * gives false.
     */
    fun isTermsAndConditionsError(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.UNCONFIRMED_AGBS.name == throwable.type
    }

    fun isValidationError(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.VALIDATION_ERROR.name == throwable.type
    }

    fun isGlobalError(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.GLOBAL_ERROR.name == throwable.type
    }

    fun isUserNot18Years(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.USER_NOT_18_YEARS.name == throwable.type
    }

    fun isInvalidCarIdError(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.CAR_ID_NOT_FOUND.name == throwable.type
    }

    fun isNoActiveFound(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.PARKSCHEIN_NO_ACTIVE_FOUND.name == throwable.type
    }

    fun isMissingDataError(throwable: Throwable): Boolean {
        return throwable is de.elnovel.parken.handyparken.main.http.ResponseException && de.elnovel.parken.handyparken.main.http.ResponseException.Type.MISSING_USERDATA.name == throwable.type
    }

    // COMMUNICATION
    fun isCommunicationError(e: Throwable?): Boolean {
        // A null throwable is never a communication error.
        e ?: return false
        // ConnectException and UnknownHostException count whether thrown directly or as the
        // immediate cause, but SocketException counts only when thrown directly. A
        // ResponseException with HTTP status 503 is also treated as a connection failure.
        return e is ConnectException || e is UnknownHostException || e is SocketException ||
                e.cause is ConnectException || e.cause is UnknownHostException ||
                e is de.elnovel.parken.handyparken.main.http.ResponseException && e.statusCode == 503
    }

    fun isTimeoutException(e: Throwable?): Boolean {
        // A null throwable is never a timeout.
        e ?: return false
        // SocketTimeoutException is detected directly or one cause level down.
        return e is SocketTimeoutException || e.cause is SocketTimeoutException ||
                e is InterruptedException
    }

}
