package de.elnovel.parken.handyparken.modules.findmycar.model

// ViewState: There is no active parking ticket
object FindMyCarStateNoActiveParkingTicket : FindMyCarState()
