/*
 * Drives a search screen where typed text is matched either against PSA ids or as an address, and
 * keeps the chosen PSA and Standort. attachView subscribes every view stream. Typed text is
 * debounced, skipped if it equals the current choice, and turned into SearchState values passed to
 * render. Picking a PSA sets both fields at once, while picking an address first fetches its
 * assigned PSA. Confirm stores the chosen location as preferred.
 */
package de.elnovel.parken.handyparken.modules.map.ui.addresspsasearch

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.location.domain.StorePreferredLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.domain.FetchAssignedParkscheinAutomatUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SearchAddressUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SearchPsaUseCase
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.SearchStateAddressBusy
import de.elnovel.parken.handyparken.modules.map.model.SearchStateClearAddress
import de.elnovel.parken.handyparken.modules.map.model.SearchStateDone
import de.elnovel.parken.handyparken.modules.map.model.SearchStatePsaBusy
import de.elnovel.parken.handyparken.modules.map.model.SearchStateSet
import de.elnovel.parken.handyparken.modules.map.model.Standort

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class AddressPsaSearchPresenter(
        private val searchPsaUseCase: SearchPsaUseCase,
        private val searchAddressUseCase: SearchAddressUseCase,
        private val storePreferredLocationUseCase: StorePreferredLocationUseCase,
        private val fetchAssignedParkscheinAutomatUseCase: FetchAssignedParkscheinAutomatUseCase
) : BasePresenter<AddressPsaSearchView>() {

    /**
     * Current selection. psa adds coordinates to address searches and blocks repeat PSA queries,
     * while standort blocks repeat address queries and is what confirm stores.
     */
    private var psa: ParkscheinAutomat? = null
    private var standort: Standort? = null

    private fun handleAddress() {
        bindUI(view().addressChange()
                .debounce(800, TimeUnit.MILLISECONDS)
                .filter { it != standort?.toShortString() }
                .flatMap {
                    // The chosen PSA's coordinates are passed when present, and the busy state is
                    // emitted before any results.
                    searchAddressUseCase
                            .execute(it, psa?.standort?.lat, psa?.standort?.lng)
                            .startWithItem(SearchStateAddressBusy)
                }, { result: SearchState ->
            try {
                view().render(result)
            } catch (e: Exception) {
            }
        })
        bindUI(view().addressChangeSelected()) {
            setStandort(it)
        }
    }

    private fun handleConfirm() {
        bindUI(view().clickConfirm()) {
            // With no Standort chosen, an invalid location is stored rather than skipping the
            // store.
            val location = standort?.toGeoLocation() ?: GeoLocation.createInvalidLocation()
            storePreferredLocationUseCase.execute(location)
            view().render(SearchStateDone)
        }
    }
    
    override fun attachView(view: AddressPsaSearchView) {
        super.attachView(view)
        handlePsa()
        handleAddress()
        handleConfirm()
    }

    private fun handlePsa() {
        bindUI(view().psaChange()
                .debounce(500, TimeUnit.MILLISECONDS)
                .filter { it != psa?.id }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread before the lookup, dropping the old PSA and telling
                    // the view to clear the address, while standort is left unchanged.
                    psa = null
                    view().render(SearchStateClearAddress)
                }
                .flatMap {
                    searchPsaUseCase.execute(it).startWithItem(SearchStatePsaBusy)
                }, { result: SearchState ->
            try {
                view().render(result)
            } catch (e: Exception) {
            }
        })

        bindUI(view().psaChangeSelected()) {
            setPsa(it)
        }
    }

    /**
     * Adopts the PSA's own location as Standort, so confirm stores it and address text matching it
     * is skipped.
     */
    private fun setPsa(parkscheinAutomat: ParkscheinAutomat) {
        psa = parkscheinAutomat
        standort = parkscheinAutomat.standort
        view().render(SearchStateSet(parkscheinAutomat, parkscheinAutomat.standort))
    }

    private fun setStandort(standort: Standort) {
        bindUI(fetchAssignedParkscheinAutomatUseCase.execute(standort)) {
            // Only a SearchStateSet result updates both fields, and every result, including other
            // states, is rendered.
            if (it is SearchStateSet) {
                this.psa = it.psa
                this.standort = standort
            }
            view().render(it)
        }
    }

}
