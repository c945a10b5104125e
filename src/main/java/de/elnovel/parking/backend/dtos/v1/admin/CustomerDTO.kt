/*
 * Describes one customer for admin use, with the user, active and suspended state, vehicles,
 * contact history, two terms flags and two clearing URLs. All properties have defaults, so an
 * empty instance can be built and filled later.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v1.user.UserDTO

class CustomerDTO(
  var id: Long? = null,
  var user: UserDTO? = null,
  var active: Boolean? = null,
  var suspended: String? = null,
  var kfz: List<KfzDTO>? = null,
  var customerContact: List<CustomerContactDTO>? = null,
  var agbHandyparken: Boolean = false,
  var agbPayment: Boolean = false,
  var clearingUrl: String? = null,
  var clearingBookingsUrl: String? = null
) {
    /**
     * Delegates to the all-defaults primary constructor and then sets only these five values, so
     * customerContact and both URLs stay null and both agb flags stay false.
     */
    constructor(id: Long, user: UserDTO, active: Boolean, suspended: String?, kfz: List<KfzDTO>?) : this() {
        this.id = id
        this.user = user
        this.active = active
        this.suspended = suspended
        this.kfz = kfz
    }
}
