/*
 * Bundles nullable ControlParkseiteDTO and ControlTarifDTO lists with a revision number.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlParkseitenResponse(
    var revision: Long = 0, // not null
    var parkseiten: List<ControlParkseiteDTO>? = null,
    var tarifs: List<ControlTarifDTO>? = null
)
