/*
 * One occupancy row per license area and hour; numbers default to zero, the area to null.
 */
package de.elnovel.parking.backend.dtos.v1.stats

data class BelegungsrateProLizenzgebietUndStundeDTO(
    var lizenzGebiet: String? = null,
    var hour: Int = 0,
    var totalPerLizenzgeb: Int = 0,
    var count: Int = 0,
    var max: Int = 0,
    var belegungsrateAsRatio: Double = 0.0
)
