package de.elnovel.parken.handyparken.common.ui

import android.content.Context
import de.elnovel.parken.handyparken.HandyParkenApplication
import de.elnovel.parken.handyparken.common.ui.interfaces.Presenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * Generic presenter that holds a view between attachView and detachView and collects Rx
 * subscriptions in a CompositeDisposable. bindUI delivers items on the Android main thread, skips
 * them while no view is attached and passes errors to the application's exception handler.
 * detachView disposes every binding and resets the container, so the presenter can be attached and
 * bound again.
 */
open class BasePresenter<V : Any> : Presenter<V>, KoinComponent {

    private var view: V? = null
    private var disposables = CompositeDisposable()
    private val context: Context by inject()

    /**
     * Casts the injected Context to the application class before handing the error over.
     */
    private fun error(): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                Timber.e(e, "!!!! THIS SHOULD NOT HAPPEN!!! FIX IT!!!!")
                (context as HandyParkenApplication).handleUncaughtException(e)
            }
        }
    }

    private fun <T : Any> next(onNext: (T) -> Unit): Consumer<T> {
        return object : Consumer<T> {
            override fun accept(t: T) {
                // The view is checked when each item is delivered, so onNext never runs while the
                // view is null.
                if (this@BasePresenter.view == null) {
                    Timber.w("View is already detached. Lifecycle quirks?")
                    return
                }
                onNext(t)
            }
        }
    }

    override fun attachView(view: V) {
        this@BasePresenter.view = view
    }

    fun <T : Any> bindUI(observable: Observable<T>?, onNext: (T) -> Unit) {
        // A null observable is ignored and nothing is subscribed.
        observable?.let {
            disposables.add(
                it.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    next(onNext),
                    error()
                )
            )
        }
    }

    /**
     * The extension compiles to the same JVM signature as the two-argument bindUI, so it needs its
     * own JVM name.
     */
    @JvmName("bindUIOf")
    fun <T : Any> Observable<T>.bindUI(onNext: (T) -> Unit) = bindUI(this, onNext)

    override fun detachView() {
        view = null
        disposables.dispose()
        // A new container is required because a disposed CompositeDisposable immediately disposes
        // anything added to it later.
        disposables = CompositeDisposable()
    }

    /**
     * Valid only between attachView and detachView; at any other time it throws
     * IllegalStateException.
     */
    fun view(): V {
        if (view == null) {
            throw IllegalStateException("View is null. This should not happen.")
        }
        return view!!
    }
}
