/*
 * Holds a nullable list of AdminParkseiteDTO items as one response body.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v2.admin.AdminParkseiteDTO

class AdminParkseitenResponse(
  var parkseiten: List<AdminParkseiteDTO>? = null
)
