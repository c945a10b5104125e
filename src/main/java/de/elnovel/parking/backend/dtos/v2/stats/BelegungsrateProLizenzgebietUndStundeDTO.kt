/*
 * Holds figures for one lizenzGebiet and hour as mutable fields defaulting to null or zero, with
 * data-class equality and copy.
 */
package de.elnovel.parking.backend.dtos.v2.stats

data class BelegungsrateProLizenzgebietUndStundeDTO(
    var lizenzGebiet: String? = null,
    var hour: Int = 0,
    var totalPerLizenzgeb: Int = 0,
    var count: Int = 0,
    var max: Int = 0,
    var belegungsrateAsRatio: Double = 0.0
)
