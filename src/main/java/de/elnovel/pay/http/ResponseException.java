/*
 * Unchecked exception that carries details of a failed HTTP response. ErrorInterceptor fills it
 * through the setters after construction. Fields it does not set stay null, and statusCode stays
 * 0.
 */
package de.elnovel.pay.http;

import java.util.Map;

/**
 * ResponseException für Fehler im Zusammenhang mit dem Request.
 * Hier werden kontextbezogene Informationen aus dem Response herausgeholt und verfügbar gemacht
 */
public class ResponseException extends RuntimeException {

    /**
     * Taken from the JSON body's "type" member, but only when that member is a string.
     */
    private String type;
    private String title;
    private int statusCode;
    /**
     * Copied from the body's "errors" object; its values are not checked to be strings.
     */
    private Map<String, String> errors;
    /**
     * Value of the WWW-Authenticate header; null when the response had none.
     */
    private String authenticationHeader;
    /**
     * Full error body text; empty when the response had no body.
     */
    private String rawBody;

    public ResponseException() {
    }

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResponseException(Throwable cause) {
        super(cause);
    }

    public String getAuthenticationHeader() {
        return authenticationHeader;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public String getRawBody() {
        return rawBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAuthenticationHeader(String authenticationHeader) {
        this.authenticationHeader = authenticationHeader;
    }

    public void setErrors(Map<String, String> errors) {
        this.errors = errors;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
