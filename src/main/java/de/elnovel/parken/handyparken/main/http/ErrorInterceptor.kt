/*
 * OkHttp interceptor that passes successful responses through and turns every other response into
 * a thrown ResponseException. intercept reads the error body once. parseResponseException copies
 * the status code, the raw body and the recognised fields from the map that readErrorResponse
 * builds. If ExceptionHelper classifies the exception as a security error,
 * HandleSecurityExceptionUseCase runs synchronously before the exception is thrown out of the
 * chain in place of a Response.
 */
package de.elnovel.parken.handyparken.main.http

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.type.TypeReference

import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.modules.profil.domain.HandleSecurityExceptionUseCase

import java.util.Date

import okhttp3.Interceptor
import okhttp3.Response

import timber.log.Timber

class ErrorInterceptor(private val exceptionUseCase: HandleSecurityExceptionUseCase) :
    Interceptor {

    /**
     * blockingFirst holds the OkHttp thread until the use case emits its first item. Any exception
     * from it is logged and swallowed, so intercept still throws the original ResponseException.
     */
    private fun processSecurityException() {
        try {
            Timber.d("intercepted error is security error.")
            val securityErrorResult = exceptionUseCase.execute()
            Timber.d("usecase executed=%s", securityErrorResult.blockingFirst())
        } catch (e: Exception) {
            Timber.e(e, "security error handling failed.")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // fetch response
        val response = chain.proceed(chain.request())

        // if all ok just return
        if (response.isSuccessful) return response

        // the body should be available, since the response is not successful
        val json = response.body?.string()

        // parsing of body and fill exception with data
        val e = parseResponseException(response, json)

        // Security handling finishes before the throw, so its effects happen before the caller
        // sees the error.
        if(ExceptionHelper.isSecurityError(e)) {
            processSecurityException()
        }
        throw e
    }

    /**
     * Each field is set only when its key exists with the expected type. For example,
     * {"type":"x","title":5} sets type but leaves title unset.
     */
    internal fun parseResponseException(response: Response, json: String?): ResponseException {
        val errorResponse = readErrorResponse(json)
        val message = "request failed! response=" + response + "\n" +
                "json=" + json
        val e = ResponseException(message)
        e.statusCode = response.code
        e.rawBody = json

        if (errorResponse.containsKey("type") && errorResponse["type"] is String) {
            e.type = errorResponse["type"] as String?
        }

        if (errorResponse.containsKey("title") && errorResponse["title"] is String) {
            e.title = errorResponse["title"] as String?
        }

        // An explicit null or a JSON object is accepted. The cast is unchecked, so the element
        // types inside the map are not verified.
        if (errorResponse.containsKey("errors") && (errorResponse["errors"] == null || (errorResponse["errors"] is Map<*, *>))) {
            e.errors = errorResponse["errors"] as Map<String, Array<String>>?
        }

        // Jackson yields Long only for numbers beyond the int range, such as a millisecond value
        // above 2147483647. Date takes that value as milliseconds since the epoch.
        if (errorResponse.containsKey("naechsteVerkaufszeit") && errorResponse["naechsteVerkaufszeit"] is Long) {
            val nvz = errorResponse["naechsteVerkaufszeit"] as Long?
            e.nextPossibleParkingTicketPurchaseTime = Date(nvz!!)
        }

        return e

    }

    /**
     * A null body, an empty body or a JsonParseException all yield an empty map.
     * parseResponseException then fills in only the message, status code and raw body.
     */
    internal fun readErrorResponse(json: String?): Map<String, Any> {
        var errorResponse: Map<String, Any> = HashMap()
        if (json == null || json.isEmpty()) {
            Timber.e("expected error response from server, but got none")
        } else {
            val mapper = JsonObjectMapper.getObjectMapper()
            try {
                errorResponse = mapper.readValue(json, object : TypeReference<HashMap<String?, Any?>?>() {}) as Map<String, Any>
            } catch (e: JsonParseException) {
                Timber.e("error parsing error response", e)
            }
        }
        return errorResponse
    }

}
