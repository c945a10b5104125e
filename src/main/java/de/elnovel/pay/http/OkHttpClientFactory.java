/*
 * Builds OkHttpClient instances for the backend with fixed timeouts, body logging and relaxed TLS
 * in test mode, error mapping, and a header interceptor. Application interceptors run in the order
 * they are added. The logger therefore records each request before the header interceptor adds
 * authentication, and ErrorInterceptor sees the response after that interceptor returns. Logging
 * and TLS choices are read once per create() call, while headers reread the configuration and
 * session on every request.
 */
package de.elnovel.pay.http;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import de.elnovel.pay.service.SessionService;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Factory für ein OkHttpClient Objekt mit notwendigen Anpassungen
 */
public class OkHttpClientFactory {

    private static String TAG = OkHttpClientFactory.class.getName();
    /**
     * Applied separately to the connect, read and write timeouts.
     */
    private static final int TIMEOUT = 15; //in seconds

    private static final String X_OAUTH = "X-OAuth-Authorization";
    private static final String OAUTH_Format = "Bearer %s";
    private static final String X_SDK_VERSION = "x-sdk-version";

    /**
     * newBuilder() on this base client makes every built client share its connection pool and
     * dispatcher.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * Null marks a client used to fetch the login token; see the header interceptor.
     */
    private SessionService sessionService;

    public OkHttpClientFactory(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    private void attachLoggingInterceptor(OkHttpClient.Builder okBuilder) {
        if (BackendConfiguration.sharedInstance().isTestEnvironment()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // set your desired log level
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Level.BODY logs the headers and bodies of requests and responses.
            okBuilder.addInterceptor(interceptor);
        }
    }

    private void attachSSLSocketFactory(OkHttpClient.Builder builder) {
        Log.v(TAG, "#attachSSLSocketFactory isTestEnvironment : " + BackendConfiguration.sharedInstance().isTestEnvironment());
        if (BackendConfiguration.sharedInstance().isTestEnvironment()) {
            // In test mode every certificate chain is accepted, and the verifier below accepts any
            // host name.
            builder.sslSocketFactory(createUnsecureSSLSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
    }

    private boolean configHasBasicAuthPassword() {
        // Null for custom when no password is stored, which counts as no password.
        String password = BackendConfiguration.sharedInstance().basicAuthPassword();
        return password != null && !password.isEmpty();
    }

    private String createBasicAuthValue() {
        return createBasicAuthValue(BackendConfiguration.sharedInstance().basicAuthUser(), BackendConfiguration.sharedInstance().basicAuthPassword());
    }

    /**
     * username:password Base64-kodieren und als Basic Authentication Wert zurückliefern
     */
    private String createBasicAuthValue(String username, String password) {
        // Example: user "u" and password "p" give "u:p", which encodes to "Basic dTpw"; NO_WRAP
        // keeps the value on one line, as a header needs.
        String value = username + ":" + password;
        return "Basic " + Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /**
     * ClientID mit Password verbinden und als Basic Authentication Key zurückliefern
     */
    private String createOAuthValue() {
        // Pairs the configured client ID with a fixed secret constant; a null client ID
        // concatenates as the text "null".
        return createBasicAuthValue(BackendConfiguration.sharedInstance().getClientID(), "<client-secret>");
    }

    @SuppressLint("TrustAllX509TrustManager")
    private SSLSocketFactory createUnsecureSSLSocketFactory() {

        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            // The check methods below are empty, so no chain is ever rejected.
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            public void checkClientTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) {
            }

            public void checkServerTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) {
            }
        }
        };

        // Install the all-trusting trust manager
        final SSLContext sslContext;
        // Any failure is logged, and null is returned.
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            return sslSocketFactory;
        } catch (Exception e) {
            Log.w(TAG, "#createUnsecureSSLSocketFactory creation of unsecure SSLSocketFactory failed : " + e.getMessage());
            return null;
        }


    }

    /**
     * Each call builds a new client from the shared base client.
     */
    public OkHttpClient create() {
        OkHttpClient.Builder okBuilder = client.newBuilder();

        okBuilder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        okBuilder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        okBuilder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);

        attachLoggingInterceptor(okBuilder);

        attachSSLSocketFactory(okBuilder);

        okBuilder.addInterceptor(new ErrorInterceptor());
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();

                // Three cases: no session service sends client credentials, an active session
                // sends its token as a Bearer value, and otherwise no X-OAuth header is sent.
                if (sessionService == null) {
                    //In case of sessionService is null, client is probably fetching login token
                    requestBuilder.header(X_OAUTH, createOAuthValue());
                } else if (sessionService.hasSession()) {
                    requestBuilder.header(X_OAUTH, String.format(OAUTH_Format, sessionService.getSession()));
                }

                // Basic auth goes in the standard Authorization header, so it can coexist with the
                // X-OAuth token.
                if (BackendConfiguration.sharedInstance().isTestEnvironment() && configHasBasicAuthPassword()) {
                    requestBuilder.header("Authorization", createBasicAuthValue());
                }
                // header() replaces any existing header of the same name rather than adding a
                // second one.
                requestBuilder.header(X_SDK_VERSION, "1.3.1_0");

                Request request = requestBuilder.build();

                return chain.proceed(request);
            }
        });
        return okBuilder.build();
    }
}
