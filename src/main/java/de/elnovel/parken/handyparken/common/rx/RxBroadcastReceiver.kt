/*
 * Wraps a BroadcastReceiver as a cold Observable of Intents. create hands the context and filter
 * to Observable.create, and each subscriber triggers subscribe. That registers a fresh receiver
 * that forwards every matching intent to the emitter. Disposing the subscription unregisters that
 * receiver, so the receiver lasts as long as the subscription.
 */
package de.elnovel.parken.handyparken.common.rx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable

import timber.log.Timber

class RxBroadcastReceiver private constructor(private val context: Context, private val intentFilter: IntentFilter) : ObservableOnSubscribe<Intent> {

    override fun subscribe(emitter: ObservableEmitter<Intent>) {
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent)
            }
        }

        Timber.d("registerReceiver=%s", broadcastReceiver)
        context.registerReceiver(broadcastReceiver, intentFilter)

        // Disposal, including the emitter's own disposal on completion or error, runs this
        // unregister step. Without it, the receiver would stay registered with the context.
        // Intents arrive on the main thread because no handler is passed.
        emitter.setDisposable(Disposable.fromRunnable(Runnable {
            Timber.d("unregisterReceiver=%s", broadcastReceiver)
            context.unregisterReceiver(broadcastReceiver)
        }))
    }

    companion object {

        fun create(context: Context, intentFilter: IntentFilter): Observable<Intent> {
            return Observable.create(RxBroadcastReceiver(context, intentFilter))
        }
    }
}
