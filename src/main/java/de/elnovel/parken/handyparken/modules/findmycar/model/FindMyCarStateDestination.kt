package de.elnovel.parken.handyparken.modules.findmycar.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

// ViewState: Display of destination
data class FindMyCarStateDestination(val destination: GeoLocation) : FindMyCarState()
