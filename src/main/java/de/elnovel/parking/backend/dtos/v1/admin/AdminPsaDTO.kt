/*
 * Carries one psaNummer with its coordinates, address and geojson string; both coordinates default
 * to 0.0 rather than null.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class AdminPsaDTO(
  var psaNummer: String? = null,
  var lat: Double = 0.0,
  var lng: Double = 0.0,
  var address: String? = null,
  var geojson: String? = null
)
