/*
 * Mutable customer record whose fields all have defaults, so it can be built empty and filled
 * later.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.user.UserDTO

class CustomerDTO(
    var id: Long? = null,
    var user: UserDTO? = null,
    var active: Boolean? = null,
    var suspended: String? = null,
    var kfz: List<KfzDTO>? = null,
    var customerContact: List<CustomerContactDTO>? = null,
    var agbMLoginHandyparken: Boolean = false,
    var clearingUrl: String? = null,
    var clearingBookingsUrl: String? = null
) {
    /**
     * Shorter constructor for customers without contacts: agbMLoginHandyparken is set to false and
     * both clearing URLs to null.
     */
    constructor(
        id: Long,
        user: UserDTO,
        active: Boolean,
        suspended: String?,
        kfz: List<KfzDTO>?
    ) : this(id, user, active, suspended, kfz, null, false, null, null)
}
