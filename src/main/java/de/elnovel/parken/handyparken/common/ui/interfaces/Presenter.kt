package de.elnovel.parken.handyparken.common.ui.interfaces

/**
 * Defines the interface for a general Presenter
 */
interface Presenter<in V> {
    fun attachView(view: V)

    fun detachView()
}
