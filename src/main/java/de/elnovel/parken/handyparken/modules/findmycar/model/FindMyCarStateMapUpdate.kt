package de.elnovel.parken.handyparken.modules.findmycar.model

import de.elnovel.parken.handyparken.modules.map.model.MapStateData

// Indicating a change of the map
data class FindMyCarStateMapUpdate(val data: MapStateData) : FindMyCarState()
