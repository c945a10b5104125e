/*
 * Contract between the start-up presenter and its screen: the screen renders states and exposes
 * the launch-intent parameters.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.net.Uri

import de.elnovel.parken.handyparken.main.startup.model.StartUpState

import io.reactivex.rxjava3.core.Observable

interface StartUpView {
    fun render(state: StartUpState)

    fun handleStartupParam(): Observable<Pair<String?, Uri?>>?
}
