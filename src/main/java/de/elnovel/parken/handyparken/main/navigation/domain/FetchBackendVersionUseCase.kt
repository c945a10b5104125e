/*
 * Builds a one-line backend version text from the fetched info: build time, commit, branch and
 * environment, separated by spaces. On any error it emits a localized fallback string instead, and
 * the fetch is subscribed on the IO scheduler.
 */
package de.elnovel.parken.handyparken.main.navigation.domain

import android.content.Context
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.startup.data.AppInfoAPIGateway
import de.elnovel.parken.handyparken.main.startup.model.Info
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class FetchBackendVersionUseCase(private val context: Context, private val appInfoAPIGateway: AppInfoAPIGateway) {

    fun execute(): Observable<String> {
        return appInfoAPIGateway.fetch()
            .map {info : Info -> "${info.buildtime} ${info.gitCommit} ${info.gitBranch} ${info.environment}"}
            .onErrorReturn { context.getString(R.string.version_dialog_no_backend) }
            .subscribeOn(Schedulers.io())
    }
}
