package de.elnovel.parken.handyparken.main.applink.domain

import de.elnovel.parken.handyparken.main.applink.data.AppLinkAPIGateway
import de.elnovel.parken.handyparken.main.applink.data.AppLinkGateway
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkState
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateBusy
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateData
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class RetrieveAppLinkUseCase(
    private val gateway: AppLinkGateway,
    private val apiGateway: AppLinkAPIGateway
) {
    fun api(key: AppLinkKey): Observable<RetrieveAppLinkState> {
        return apiGateway.fetch()
            .flatMap { gateway.store(it) }
            .flatMap { cache(key) }
            .startWithItem(RetrieveAppLinkStateBusy)
    }

    fun cache(key: AppLinkKey): Observable<RetrieveAppLinkState> {
        return gateway.load(key).map(::RetrieveAppLinkStateData)
    }

    /**
     * Emits the cached link; only with an empty cache Busy and the link from the API. If a filled
     * cache lacks the key, the error skips the API call; every error ends as one Error state.
     */
    fun execute(key: AppLinkKey): Observable<RetrieveAppLinkState> {
        return cache(key)
            .switchIfEmpty(api(key))
            .onErrorReturn(::RetrieveAppLinkStateError)
            .doOnNext { Timber.d("key=$key link=$it") }
            .subscribeOn(Schedulers.io())
    }
}
