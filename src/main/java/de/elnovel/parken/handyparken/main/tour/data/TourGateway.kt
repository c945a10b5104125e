/*
 * Wraps LocalStorageGateway reads and writes as RxJava Observables that record which tours the
 * user has seen and read the MLogin tour settings. The welcome tour is tracked by a version string
 * from resources rather than a flag. The other tours use boolean keys, and the MLogin settings are
 * read back as strings.
 */
package de.elnovel.parken.handyparken.main.tour.data

import android.content.Context
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import io.reactivex.rxjava3.core.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TOUR_VERSION_PREF_KEY = "TOUR_VERSION"

private const val MLOGIN_TOUR_SEEN_IN_THIS_SESSION = "MLOGIN_TOUR_SEEN_IN_THIS_SESSION"

private const val MLOGIN_DAY_REMOTE_CONFIG_KEY = "mlogin_launch_day_YYYY_MM_DD"
private const val MLOGIN_ENABLED_REMOTE_CONFIG_KEY = "show_mlogin_popup"
private const val MLOGIN_TOUR_ACCOUNT_MIGRATED = "MLOGIN_TOUR_ACCOUNT_MIGRATED"

private const val NEWS_TOUR_SEEN = "NEWS_TOUR_SEEN"

class TourGateway(
    private val localStorageGateway: LocalStorageGateway,
    private val context: Context
) {

    /**
     * Emits true while the stored version differs from R.string.tour_version. The default "0"
     * makes a fresh install emit true, unless the resource value is itself "0".
     */
    fun hasTourBeShown() = localStorageGateway
        .loadString(TOUR_VERSION_PREF_KEY, "0")
        .map { it != context.getString(R.string.tour_version) }
        .toObservable()

    /**
     * Stores the current resource version, so changing R.string.tour_version makes hasTourBeShown
     * emit true again.
     */
    fun markTourAsSeen() = localStorageGateway.storeString(
        TOUR_VERSION_PREF_KEY,
        context.getString(R.string.tour_version)
    ).toObservable()

    fun hasNewsTourBeenShown() = localStorageGateway.loadBoolean(NEWS_TOUR_SEEN, false).toObservable()

    fun markNewsTourAsSeen() = localStorageGateway.storeBoolean(NEWS_TOUR_SEEN, true).toObservable()

    fun markMLoginTourAsSeen() = localStorageGateway.storeBoolean(
        MLOGIN_TOUR_SEEN_IN_THIS_SESSION, true
    ).toObservable()

    /**
     * Removes the key and then emits false, so later reads fall back to the default false.
     */
    fun markMLoginTourAsUnseen() = localStorageGateway
        .remove(MLOGIN_TOUR_SEEN_IN_THIS_SESSION)
        .andThen(Observable.just(false))

    fun hasUserSeenMLoginTourInThisSession() = localStorageGateway.loadBoolean(
        MLOGIN_TOUR_SEEN_IN_THIS_SESSION, false
    ).toObservable()

    fun markMLoginAccountAsMigrated() = localStorageGateway.storeBoolean(
        MLOGIN_TOUR_ACCOUNT_MIGRATED, true
    ).toObservable()

    fun hasUserMigratedMLoginAccount() = localStorageGateway.loadBoolean(
        MLOGIN_TOUR_ACCOUNT_MIGRATED, false
    ).toObservable()

    /**
     * Only the exact string "1" enables the tour; a missing key or any other value gives false.
     */
    fun isMLoginTourEnabled() = localStorageGateway.loadString(
        MLOGIN_ENABLED_REMOTE_CONFIG_KEY, "0"
    )
        .map { it == "1" }
        .toObservable()

    /**
     * A missing key gives 2000-01-01; a value not in yyyy-MM-dd form makes parse throw and errors
     * the stream.
     */
    fun getMLoginTourLaunchDay(): Observable<Date> = localStorageGateway
        .loadString(MLOGIN_DAY_REMOTE_CONFIG_KEY, "2000-01-01")
        .map { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it) }
        .toObservable()
}
