/*
 * Keeps an in-memory list of links behind a lock. store replaces the whole list and emits a copy,
 * so later stores don't alter what was emitted. load looks up one key in the list.
 */
package de.elnovel.parken.handyparken.main.applink.data

import de.elnovel.parken.handyparken.main.applink.model.AppLink
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import io.reactivex.rxjava3.core.Observable

class AppLinkGateway {

    private val links: MutableList<AppLink> = mutableListOf()

    @Synchronized
    fun load(key: AppLinkKey): Observable<AppLink> {
        // An empty list means nothing is cached yet, so load completes without items instead of
        // failing.
        return if (links.isEmpty()) {
            Observable.empty()
        } else {
            links.firstOrNull { it.key == key }
                .let {
                    if (it != null) {
                        Observable.just(it)
                    } else {
                        Observable.error(IllegalArgumentException("Non-present key=$key"))
                    }
                }
        }
    }

    @Synchronized
    fun store(links: List<AppLink>): Observable<List<AppLink>> {
        this.links.clear()
        this.links.addAll(links)
        return Observable.just(this.links.toList())
    }
}
