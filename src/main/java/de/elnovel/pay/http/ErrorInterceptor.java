/*
 * Lets successful responses through unchanged and turns every other response into a thrown
 * ResponseException. OkHttp treats codes 200 to 299 as successful. The error body is read once and
 * parsed as a JSON object where possible. Its "type", "title" and "errors" members are copied only
 * when they have the expected types, together with the status code, the raw text and the
 * WWW-Authenticate header.
 */
package de.elnovel.pay.http;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Prüft mittels eines Interceptors, ob der Request erfolgreich war.
 * Wenn dies nicht der Fall ist, wird eine ResponseException geworfen, die weitere Informationen mitbringt
 */
public class ErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        if (!response.isSuccessful()) {
            String json = "";
            // Wir haben json verfügbar ?
            ResponseBody body = response.body();
            if (body != null) {
                // nun versuchen wir, das Json zu holen
                json = body.string();
            }

            Map<String, Object> details = new HashMap<String,Object>();
            if (json.length() > 0) {
                try {
                    // JSON that is not an object, such as an array, throws here and leaves details
                    // empty; the literal null parses to null, hence the check below.
                    Map<String, Object> parsed = JsonObjectMapper.getObjectMapper().readValue(json, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (parsed != null) {
                        details = parsed;
                    }
                } catch (IOException e) {
                    // kein JSON-Objekt, die Details bleiben leer
                }
            }

            ResponseException ex = new ResponseException("Fehler bei der Verarbeitung des Requests "+response.toString()+"\njson=" + json);
            ex.setStatusCode(response.code());
            ex.setRawBody(json);
            if (details.containsKey("type") && (details.get("type") instanceof String)) { ex.setType((String)details.get("type")); }
            if (details.containsKey("title") && (details.get("title") instanceof String)) { ex.setTitle((String)details.get("title")); }
            // Unchecked cast: the values inside the map are not verified to be strings.
            if (details.containsKey("errors") && (details.get("errors") instanceof Map<?,?>)) { ex.setErrors((Map<String,String>)details.get("errors")); }

            // OkHttp matches header names case-insensitively and returns null when the header is
            // absent.
            ex.setAuthenticationHeader(response.header("Www-Authenticate"));

            throw ex;
        }
        return response;
    }
}
