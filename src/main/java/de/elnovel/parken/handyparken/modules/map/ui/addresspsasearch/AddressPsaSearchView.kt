package de.elnovel.parken.handyparken.modules.map.ui.addresspsasearch

import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.Standort

import io.reactivex.rxjava3.core.Observable

/**
 * The presenter binds these streams when attached and renders every resulting SearchState,
 * including busy and error states.
 */
interface AddressPsaSearchView {
    /**
     * Change observable of the psa field
     */
    fun psaChange(): Observable<String>

    /**
     * Change observable of the selected psa
     */
    fun psaChangeSelected(): Observable<ParkscheinAutomat>

    /**
     * Change observable of the address field
     */
    fun addressChange(): Observable<String>

    /**
     * Change observable of the selected address
     */
    fun addressChangeSelected(): Observable<Standort>

    /**
     * Click observable of the confirm action
     */
    fun clickConfirm(): Observable<Unit>

    /**
     * Render a SearchState to display an update
     * @see SearchState
     *
     * @param state State to render
     */
    fun render(state: SearchState)
}
