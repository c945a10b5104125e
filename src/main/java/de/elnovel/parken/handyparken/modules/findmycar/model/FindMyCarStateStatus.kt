package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: To be used when the find my car feature is available or not
data class FindMyCarStateStatus(val enabled: Boolean) : FindMyCarState()
