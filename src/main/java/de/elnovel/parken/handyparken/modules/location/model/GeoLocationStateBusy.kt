package de.elnovel.parken.handyparken.modules.location.model

// busy
object GeoLocationStateBusy : GeoLocationState()
