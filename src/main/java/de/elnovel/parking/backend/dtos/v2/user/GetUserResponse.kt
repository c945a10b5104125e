/*
 * Holds an optional user, a KfzDTO list and two confirmation flags, each with a default.
 */
package de.elnovel.parking.backend.dtos.v2.user

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO

class GetUserResponse(

        var user: UserDTO? = null,
        var kfz: List<KfzDTO> = listOf(),
        var handyparkenAgbsConfirmed: Boolean = false,
        var paymentAgbsConfirmed: Boolean = false
)
