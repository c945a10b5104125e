package de.elnovel.parking.backend.dtos.v1.admin

/**
 * parkseiten defaults to null, not an empty list; every property has a default, so a no-argument
 * constructor exists.
 */
class AdminParkseitenResponse(
  var parkseiten: List<AdminParkseiteDTO>? = null
)
