package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: Display of route
data class FindMyCarStateRoute(val route: FindMyCarRoute) : FindMyCarState()
