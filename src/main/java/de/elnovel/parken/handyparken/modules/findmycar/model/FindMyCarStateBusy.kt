package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: To be used when everything is being setup/determined,
//  something like a loading spinner
object FindMyCarStateBusy : FindMyCarState()
