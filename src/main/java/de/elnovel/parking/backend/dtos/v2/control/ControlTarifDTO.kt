/*
 * Describes one tariff with a Long id, a name, long and short info text and an etarif flag.
 */
package de.elnovel.parking.backend.dtos.v2.control

class ControlTarifDTO(
    var id: Long = 0L,
    var tarifIDName: String? = null,
    var infoComplete: String? = null,
    var infoShort: String? = null,
    var etarif: Boolean = false,
)
