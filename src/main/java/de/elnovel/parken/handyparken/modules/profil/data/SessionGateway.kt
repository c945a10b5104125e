/*
 * Keeps the session string in secure storage under one fixed key and broadcasts session events to
 * in-process listeners. Saving and removing emit true on the change subject after storage
 * succeeds, while sessionExpired emits true on the expiry subject only when its result is
 * subscribed. Both subjects are PublishSubjects, so subscribers see only events raised after they
 * subscribe.
 */
package de.elnovel.parken.handyparken.modules.profil.data

import de.elnovel.parken.handyparken.main.storage.data.SecureStorageGateway
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class SessionGateway(private val secureStorageGateway: SecureStorageGateway) {

    private val SESSION_KEY = "UserLocalGateway::Session"
    private val sessionExpiredSubject = PublishSubject.create<Boolean>()
    private val sessionChangedSubject = PublishSubject.create<Boolean>()

    fun load(): Single<String> {
        // retry a failed read at most five times, 300 ms apart
        return secureStorageGateway.load(SESSION_KEY, "")
                .retryWhen { errors ->
                    errors.zipWith(Flowable.range(1, 5), BiFunction { throwable: Throwable, retryCount: Int -> retryCount })

                            .flatMap({ retryCount -> Flowable.timer(300L, TimeUnit.MILLISECONDS) })
                }
    }

    fun observeSessionChanged(): Observable<Boolean> {
        return sessionChangedSubject.serialize()
    }

    fun observeSessionExpiresChanges(): Observable<Boolean> {
        return sessionExpiredSubject.serialize()
    }

    fun remove(): Completable {
        return secureStorageGateway.remove(SESSION_KEY).doOnComplete {
            sessionChangedSubject.onNext(true)
        }
    }

    fun save(session: String): Single<String> {
        return secureStorageGateway.store(SESSION_KEY, session).doOnSuccess {
            sessionChangedSubject.onNext(true)
        }
    }

    /**
     * Lazy: every subscription fires one expiry event, and nothing fires without a subscriber.
     */
    fun sessionExpired(): Observable<Unit> {
        return Observable.fromCallable {
            sessionExpiredSubject.onNext(true)
        }
    }
}
