/*
 * Holds a mandant's names and a nullable required flag that defaults to false.
 */
package de.elnovel.parking.backend.dtos.v2.psa

class MandantDTO(
        var name: String? = null,
        var longName: String? = null,
        var required: Boolean? = false
)
