/*
 * Returns user data with its v1 vehicles; both AGB flags default to false.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.kfz.KfzDTO

class GetUserResponse(
    var user: UserDTO,
    var kfz: List<KfzDTO>,
    var handyparkenAgbsConfirmed: Boolean = false,
    var paymentAgbsConfirmed: Boolean = false
)
