/*
 * Checks how ExceptionHelper.error turns a failure into the ErrorViewModel title and message, and
 * how its is…Error checks classify failures. Each case is built either as the app's or the pay
 * library's ResponseException, with type, title, status and errors filled in, or as a plain
 * network, timeout or parser exception. Some are wrapped in a RuntimeException to show that causes
 * are looked through. Expected texts come from the app's string resources through s, and map
 * always passes R.string.error_parking_vehicles as the fallback message.
 */
package de.elnovel.parken.handyparken.common.error.data

import android.content.Context
import com.fasterxml.jackson.core.JsonParseException
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.extensions.atTimeDateClock
import de.elnovel.parken.handyparken.main.http.ResponseException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date

/** Which title and message the screens show for a failed backend call. */
@RunWith(RobolectricTestRunner::class)
class ExceptionHelperTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The fallback message id. Any case the helper does not place ends in it.
     */
    private val default = R.string.error_parking_vehicles

    @After
    fun tearDown() {
        // Koin's context is process-wide; stopping it after each test leaves none behind for the
        // next.
        stopKoin()
    }

    private fun s(id: Int, vararg args: Any): String = context.getString(id, *args)
    /**
     * Most cases expect the generic title with a case-specific message.
     */
    private fun generic(msg: String) = ErrorViewModel(s(R.string.error_generic_title), msg)
    private fun map(t: Throwable) = ExceptionHelper.error(context, t, default)

    /** As main/http/ErrorInterceptor fills it from the error body. */
    private fun appError(type: String?, title: String? = null, statusCode: Int = 400, errors: Map<*, *>? = null) =
        ResponseException("request failed").also { it.type = type; it.title = title; it.statusCode = statusCode; it.errors = errors }

    /**
     * This is the pay library's class of the same simple name, a distinct type that the helper
     * matches by code and then title.
     */
    private fun payError(type: String?, title: String? = null) =
        de.elnovel.pay.http.ResponseException("request failed").also { it.type = type; it.title = title }

    @Test
    fun aSecurityErrorIsRecognisedAlsoWhenWrappedAndShowsTheDefaultMessage() {
        // A server title does not replace the default message for a security error. The check also
        // finds the error as the cause of a RuntimeException.
        assertEquals(generic(s(default)), map(appError("SECURITY_EXCEPTION", title = "Sitzung abgelaufen")))
        assertTrue(ExceptionHelper.isSecurityError(RuntimeException(appError("SECURITY_EXCEPTION"))))
    }

    @Test
    fun anUnreachableOrUnavailableServerIsAConnectionError() {
        val expected = ErrorViewModel(s(R.string.error_server_connection_error_title), s(R.string.error_server_connection_error))
        assertEquals(expected, map(ConnectException()))
        assertEquals(expected, map(RuntimeException(UnknownHostException())))
        // A 503 status wins over a type whose own message is checked in
        // theAppsErrorTypesAreMatchedByTheirBackendCode.
        assertEquals(expected, map(appError("KEIN_TARIFGEBIET", statusCode = 503)))
    }

    @Test
    fun aTimeoutIsATimeoutError() {
        val expected = ErrorViewModel(s(R.string.error_server_timeout_error_title), s(R.string.error_server_timeout_error))
        assertEquals(expected, map(SocketTimeoutException()))
        assertEquals(expected, map(RuntimeException(SocketTimeoutException())))
        // An InterruptedException also maps to the timeout error.
        assertEquals(expected, map(InterruptedException()))
    }

    @Test
    fun missingUserDataNamesTheFieldsTheServerFlagged() {
        val errors = linkedMapOf("iban" to arrayOf("fehlt"), "bic" to arrayOf("fehlt"))
        // linkedMapOf keeps insertion order, so the flagged fields join as "iban. bic". The
        // server's title is not used.
        assertEquals(generic(s(R.string.profile_error_missing_data_payment_with_errors, "iban. bic")),
            map(appError("MISSING_USERDATA", title = "Daten fehlen", errors = errors)))
        // An empty errors map selects the variant without field names.
        assertEquals(generic(s(R.string.profile_error_missing_data_payment_no_errors)),
            map(appError("MISSING_USERDATA", errors = emptyMap<String, Any>())))
    }

    @Test
    fun theAppsErrorTypesAreMatchedByTheirBackendCode() {
        assertEquals(generic(s(R.string.error_response_exception_type_no_tariff_area)), map(appError("KEIN_TARIFGEBIET")))
        // The English name is not recognised as a code, so the default is shown.
        assertEquals(generic(s(default)), map(appError("NO_TARIFF_AREA")))
        // Any fixed instant works here. The expected message embeds it as atTimeDateClock formats
        // it for the context.
        val opens = Date(1_715_000_000_000)
        assertEquals(generic(s(R.string.error_response_exception_type_not_open, opens.atTimeDateClock(context))),
            map(appError("KEINE_VERKAUFSZEIT").also { it.nextPossibleParkingTicketPurchaseTime = opens }))
    }

    @Test
    fun anyOtherAppErrorShowsTheServersTitleOrElseTheDefault() {
        // An unmatched app type shows the server's title as the message, or the default when there
        // is no title.
        assertEquals(generic("Kennzeichen gesperrt"), map(appError("KFZ_GESPERRT", title = "Kennzeichen gesperrt")))
        assertEquals(generic(s(default)), map(appError("KFZ_GESPERRT")))
    }

    @Test
    fun thePayLibrarysErrorsAreMatchedByTheirCodeThenTitleThenDefault() {
        // Only this pay code gets the payment title instead of the generic one.
        assertEquals(ErrorViewModel(s(R.string.error_payment_title), s(R.string.error_response_exception_no_active_default_payment)),
            map(payError("NoActiveDefaultPayment")))
        assertEquals(generic(s(R.string.error_response_exception_payment_not_authorized)), map(payError("PaymentNotAuthorized")))
        // An unmatched pay code falls back to the server's title.
        assertEquals(generic("Karte abgelehnt"), map(payError("Declined", "Karte abgelehnt")))
        assertEquals(generic(s(default)), map(payError(null)))
    }

    @Test
    fun unreadableJsonIsAGenericErrorAndAnythingElseTheDefault() {
        // A JsonParseException with no parser still gives error_generic rather than the fallback.
        assertEquals(generic(s(R.string.error_generic)), map(JsonParseException(null, "unexpected character")))
        assertEquals(generic(s(default)), map(IllegalStateException()))
    }

    @Test
    fun theCheckoutChecksRecogniseOnlyTheAppsErrorOfTheirType() {
        // Each check matches only its own type code on the app's ResponseException.
        assertTrue(ExceptionHelper.isTermsAndConditionsError(appError("UNCONFIRMED_AGBS")))
        assertTrue(ExceptionHelper.isUserNot18Years(appError("USER_NOT_18_YEARS")))
        assertTrue(ExceptionHelper.isInvalidCarIdError(appError("CAR_ID_NOT_FOUND")))
        assertTrue(ExceptionHelper.isNoActiveFound(appError("PARKSCHEIN_NO_ACTIVE_FOUND")))
        assertTrue(ExceptionHelper.isValidationError(appError("VALIDATION_ERROR")))
        assertFalse(ExceptionHelper.isUserNot18Years(appError("UNCONFIRMED_AGBS")))
        // The same code on the pay library's exception is not matched.
        assertFalse(ExceptionHelper.isTermsAndConditionsError(payError("UNCONFIRMED_AGBS")))
    }
}
