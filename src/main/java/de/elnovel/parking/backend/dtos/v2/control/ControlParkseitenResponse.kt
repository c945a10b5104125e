/*
 * Returns Parkseiten and tarifs together under one Long revision, which defaults to 0.
 */
package de.elnovel.parking.backend.dtos.v2.control

class ControlParkseitenResponse(
    var revision: Long = 0L,
    var parkseiten: List<ControlParkseiteDTO>? = null,
    var tarifs: List<ControlTarifDTO>? = null
)
