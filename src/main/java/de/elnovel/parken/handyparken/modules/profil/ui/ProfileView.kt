/*
 * Contract between ProfilePresenter and ProfileFragment: six Unit click streams the presenter
 * subscribes to, and render for the states it pushes back.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import de.elnovel.parken.handyparken.modules.profil.model.ProfileState

import io.reactivex.rxjava3.core.Observable

import kotlin.Unit

interface ProfileView {
    fun clicksPersonalData(): Observable<Unit>
    fun clicksMyVehicles(): Observable<Unit>
    fun clicksLogin(): Observable<Unit>
    fun clicksMyPaymentMethods(): Observable<Unit>
    fun clicksPrivacy(): Observable<Unit>
    fun clicksLogout(): Observable<Unit>
    fun render(state: ProfileState)
}
