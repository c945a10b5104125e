/*
 * Connects MapSettingsView to the map-type use cases. On attach it renders every map-type state
 * the listen use case emits, and it turns each tile click into a save of that type followed by a
 * type-selected render, which closes the sheet.
 */
package de.elnovel.parken.handyparken.modules.map.ui.mapsettings

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.map.domain.ListenToMapTypeChangesUseCase
import de.elnovel.parken.handyparken.modules.map.domain.SaveMapTypeChangesUseCase
import de.elnovel.parken.handyparken.modules.map.model.MapStateMapTypeSelected
import de.elnovel.parken.handyparken.modules.map.model.MapType

class MapSettingsPresenter(
    private val saveMapTypeChangesUseCase: SaveMapTypeChangesUseCase,
    private val listenToMapTypeChangesUseCase: ListenToMapTypeChangesUseCase

) : BasePresenter<MapSettingsView>() {

    override fun attachView(view: MapSettingsView) {
        super.attachView(view)
        initialLoadActiveLayer()
        handleLayerClick()
    }

    private fun handleLayerClick() {
        // flatMap starts one save per click, and the view is told only after the save stream
        // emits.
        bindUI(view().clickNormal()
            .flatMap { saveMapTypeChangesUseCase.execute(MapType.NORMAL) }) { view().render(MapStateMapTypeSelected) }
        bindUI(view().clickSatellite()
            .flatMap { saveMapTypeChangesUseCase.execute(MapType.SATELLITE) }) { view().render(MapStateMapTypeSelected) }
    }

    private fun initialLoadActiveLayer() {
        bindUI(listenToMapTypeChangesUseCase.execute()) { view().render(it) }
    }
}
