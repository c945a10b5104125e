/*
 * Keeps one on/off flag per tracking tool in private SharedPreferences, keyed by the enum
 * constant's name; reads and writes run only once the returned Observable is subscribed.
 */
package de.elnovel.parken.handyparken.modules.privacy.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import de.elnovel.parken.handyparken.modules.privacy.model.TrackingTool
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolName

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.Callable

class TrackingToolLocalGateway(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("TrackingToolGateway", Context.MODE_PRIVATE)

    fun load(name: TrackingToolName): Observable<TrackingTool> = Observable.fromCallable(Callable {
        // A key that was never stored reads as true, so every tool starts enabled.
        TrackingTool(prefs.getBoolean(name.name, true), name)
    })

    @SuppressLint("ApplySharedPref")
    fun store(trackingTool: TrackingTool): Observable<TrackingTool> = Observable.fromCallable(Callable {
        // commit() writes synchronously on the subscribing thread; its success flag is ignored and
        // the input tool is re-emitted.
        prefs.edit().putBoolean(trackingTool.name.name, trackingTool.enabled).commit()
        trackingTool
    })

}
