/*
 * Carries a tariff's id, name and nullable lists of price functions, halt-ban times, maximum
 * durations and sales times, annotated for bean validation.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import de.elnovel.parking.backend.dtos.v2.validation.TarifMaxParkdauer
import javax.validation.Valid

/**
 * As a class-level constraint, its validator receives the whole object, not one field.
 */
@TarifMaxParkdauer
class TarifDTO(
    id: Long? = null,
    name: String? = null,
    preisfunktion: MutableList<PreisfunktionDTO>? = null,
    halteverbotszeiten: MutableList<ZeitintervallDTO>? = null,
    maxParkdauer: MutableList<MaxParkdauerDTO>? = null,
    verkaufszeit: MutableList<VerkaufszeitDTO>? = null
) {
    /**
     * Constructor arguments are plain parameters copied into properties, so the annotations sit on
     * the properties.
     */
    var id: Long? = id

    @Mandatory
    var name: String? = name

    @Valid
    var preisfunktion: MutableList<PreisfunktionDTO>? = preisfunktion

    @Valid
    var halteverbotszeiten: MutableList<ZeitintervallDTO>? = halteverbotszeiten

    @Valid
    var maxParkdauer: MutableList<MaxParkdauerDTO>? = maxParkdauer

    @Valid
    var verkaufszeit: MutableList<VerkaufszeitDTO>? = verkaufszeit
}
