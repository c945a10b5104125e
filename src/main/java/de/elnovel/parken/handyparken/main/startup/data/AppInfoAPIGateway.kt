/*
 * Fetches backend info for this app build and turns the response into an Info model. The request
 * URL is the shared base URL with its version segment removed, plus the OS and the app's version
 * code. The response is exposed as an Observable for callers.
 */
package de.elnovel.parken.handyparken.main.startup.data

import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.http.backendBaseUrl
import de.elnovel.parken.handyparken.main.startup.model.Info
import io.reactivex.rxjava3.core.Observable

class AppInfoAPIGateway(private val backendService: BackendService) {

    // the info endpoint is not versioned, so the version path segment is stripped
    private fun infoEndPoint(): String =
        backendBaseUrl.replace("/v\\d+/".toRegex(), "/") +
                "info?os=ANDROID&version=" + AppHelper.versionCode()

    fun fetch(): Observable<Info> {
        return backendService.info(infoEndPoint())
            .map {
                Info(
                    it.minApiVersion,
                    it.currentApiVersion,
                    it.version,
                    if (it.gitCommit != null && it.gitCommit!!.length > 7) {
                        it.gitCommit!!.substring(0, 7)
                    } else {
                        it.gitCommit
                    },
                    it.gitBranch,
                    it.buildtime,
                    it.environment,
                    it.forceUpdateInDays
                )
            }.toObservable()
    }
}
