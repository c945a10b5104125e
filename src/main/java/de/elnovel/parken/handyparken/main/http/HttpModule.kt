/*
 * Koin module that registers one lazily created BackendService singleton. It is backed by a
 * Retrofit instance on backendBaseUrl. Its OkHttp client comes from OkHttpClientFactory, built
 * with the SessionGateway and HandleSecurityExceptionUseCase resolved from Koin. The Rx call
 * adapter lets service methods return Single or Completable, and the Jackson converter uses the
 * same shared mapper that ErrorInterceptor reads error bodies with.
 */
package de.elnovel.parken.handyparken.main.http

import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.profil.domain.HandleSecurityExceptionUseCase

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory

import okhttp3.Credentials

import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

val HttpModule = module {

    // The service is built on first resolution. Both injected dependencies must be defined in a
    // loaded module, or resolution fails.
    single<BackendService> {
        Retrofit.Builder()
            .baseUrl(backendBaseUrl)
            .client(
                OkHttpClientFactory(
                    get<SessionGateway>(),
                    Credentials.basic("", ""),
                    get<HandleSecurityExceptionUseCase>() // handle security exceptions
                ).create()
            )
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(JsonObjectMapper.getObjectMapper()))
            .build().create(BackendService::class.java)
    }
}
