package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: An error occurred
data class FindMyCarStateError(val throwable: Throwable) : FindMyCarState()
