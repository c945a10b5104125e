package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: User location could not be obtained
object FindMyCarStateNoCurrentLocation : FindMyCarState()
