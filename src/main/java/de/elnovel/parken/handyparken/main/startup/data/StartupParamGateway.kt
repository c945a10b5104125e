/*
 * Records startup parameter flags in local storage and can check whether one is present, remove
 * it, or store it. Each operation builds its key with the same helper, so all three address the
 * same entry.
 */
package de.elnovel.parken.handyparken.main.startup.data

import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import io.reactivex.rxjava3.core.Observable

class StartupParamGateway(private val localStorageGateway: LocalStorageGateway) {

    /**
     * Keys are prefixed with the class name, so a parameter named X maps to
     * "StartupParamGateway::X".
     */
    private fun prefsKey(startupParam: StartupParam): String {
        return "StartupParamGateway::${startupParam.name}"
    }

    fun exists(startupParam: StartupParam): Observable<Boolean> {
        return localStorageGateway.inStore(prefsKey(startupParam)).toObservable()
    }

    fun remove(startupParam: StartupParam): Observable<Boolean> {
        return localStorageGateway.remove(prefsKey(startupParam)).toObservable()
    }

    fun store(startupParam: StartupParam): Observable<StartupParam> {
        // The stored value is just the name again; the exists check looks only at whether the key
        // is present.
        return localStorageGateway.storeString(prefsKey(startupParam), startupParam.name)
            .flatMapObservable { Observable.just(startupParam) }
    }
}
