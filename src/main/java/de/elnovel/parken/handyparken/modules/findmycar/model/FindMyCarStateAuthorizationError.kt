package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: Authorization error
object FindMyCarStateAuthorizationError : FindMyCarState()
