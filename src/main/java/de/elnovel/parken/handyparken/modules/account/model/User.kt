package de.elnovel.parken.handyparken.modules.account.model

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

/**
 * Represents a user's information.
 */
data class User(
    val address: Address? = null,
    val personalData: PersonalData? = null,
    val vehicles: List<Vehicle> = listOf()
)
