/*
 * Builds the app's OkHttp client: create() derives a builder from the base client and sets
 * 15-second timeouts. It then adds application interceptors in a fixed order: the Accept-Language
 * header, body logging, ErrorInterceptor, and the session and basic-auth headers. Non-releasable
 * builds also get a Stetho network interceptor.
 */
package de.elnovel.parken.handyparken.main.http

import com.facebook.stetho.okhttp3.StethoInterceptor

import de.elnovel.parken.handyparken.common.extensions.defaultLocale
import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.profil.domain.HandleSecurityExceptionUseCase

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

class OkHttpClientFactory(
    private val sessionGateway: SessionGateway,
    private val basicAuth: String,
    private val exceptionUseCase: HandleSecurityExceptionUseCase
) {

    private val TIMEOUT_IN_SECS = 15L
    /**
     * create() calls newBuilder() on this client, so each client it returns shares its connection
     * pool and dispatcher.
     */
    internal val client = OkHttpClient()

    private fun attachAcceptLanguageHeaderInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(Interceptor { chain ->
            val requestBuilder = chain.request().newBuilder()
            // header() replaces any existing Accept-Language, sending only the language part of
            // defaultLocale().
            requestBuilder.header("Accept-Language", defaultLocale().language)
            val request: Request = requestBuilder.build()
            chain.proceed(request)
        })
    }

    private fun attachLoggingInterceptor(builder: OkHttpClient.Builder) {
        // Builds for which isPFlavor() is true get no logging.
        if (AppHelper.isPFlavor()) {
            return
        }

        val logging = HttpLoggingInterceptor()
        // This is added before the auth interceptor, so the logged request does not yet carry the
        // session or Authorization headers.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder.addInterceptor(logging)
    }

    private fun attachSSLSocketFactory(builder: OkHttpClient.Builder) {
        if (AppHelper.isPFlavor()) {
            return
        }

        // The builder keeps OkHttp's default socket factory and host name verifier,
        // which validate server certificates against the platform trust store.
    }


    /**
     * Returns null instead of throwing when the trust manager factory or TLS context cannot be set
     * up, and logs a warning.
     */
    private fun createUnsecureSSLSocketFactory(): SSLSocketFactory? {
        // Use the platform's default trust managers to validate certificate chains
        return try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, trustManagerFactory.trustManagers, SecureRandom())
            sc.socketFactory
        } catch (e: Exception) {
            Timber.w(e, "creation of unsecure SSLSocketFactory failed.")
            null
        }
    }

    fun create() : OkHttpClient {
        val okClientBuilder = client.newBuilder()

        okClientBuilder.connectTimeout(TIMEOUT_IN_SECS, TimeUnit.SECONDS)
        okClientBuilder.readTimeout(TIMEOUT_IN_SECS, TimeUnit.SECONDS)
        okClientBuilder.writeTimeout(TIMEOUT_IN_SECS, TimeUnit.SECONDS)
        attachAcceptLanguageHeaderInterceptor(okClientBuilder)
        attachLoggingInterceptor(okClientBuilder)
        attachSSLSocketFactory(okClientBuilder)

        // Interceptors run in the order added, so this one sees each request before the session
        // and basic-auth headers are set.
        okClientBuilder.addInterceptor(ErrorInterceptor(exceptionUseCase))

        okClientBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request().newBuilder()

                try {
                    // blockingGet() blocks the call's thread, and any exception while loading only
                    // skips the session header.
                    val session = sessionGateway.load().blockingGet()
                    // A blank or whitespace-only session also sends no swm_hp_authorization
                    // header.
                    if (!session.isBlank()) {
                        request.header("swm_hp_authorization", session)
                    }
                } catch (exception: Exception) {
                    //Do nothing
                }

                // An empty basicAuth leaves any Authorization header untouched.
                if (basicAuth.isNotEmpty()) {
                    request.header("Authorization", basicAuth)
                }
                return chain.proceed(request.build())
            }

        })

        if (!AppHelper.isReleasable()) {
            // As a network interceptor, Stetho sees the request as sent, after every application
            // interceptor above.
            okClientBuilder.networkInterceptors().add(StethoInterceptor())
        }

        return okClientBuilder.build()
    }
}
