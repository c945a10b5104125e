/*
 * Saves a star rating together with the app's current version code, writing the rating first and
 * the version only after that store completes.
 */
package de.elnovel.parken.handyparken.modules.rating.domain

import android.content.Context
import android.content.pm.PackageManager

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway

import io.reactivex.rxjava3.core.Observable

class RatingStoreUseCase(private val context: Context, private val localStorageGateway: LocalStorageGateway) {
    fun execute(rating: Int): Observable<Int> {
        return try {
            val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
            // A missing package manager or package info falls back to version 0.
            val version = packageInfo?.versionCode ?: 0
            localStorageGateway.storeInt(
                "inApp_rating_stars",
                rating
            ).toObservable().flatMap{
                localStorageGateway.storeInt("inApp_rating_version", version).toObservable()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup throws, nothing is stored and a lone 1 is emitted.
            Observable.just(1)
        }
    }
}
