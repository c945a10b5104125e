/*
 * Holds one tarif's numeric id, its name, two info texts and an etarif flag.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlTarifDTO(
    var id: Long = 0,
    var tarifIDName: String? = null,
    var infoComplete: String? = null,
    var infoShort: String? = null,
    var etarif: Boolean = false
)
