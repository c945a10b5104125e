package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import de.elnovel.parking.backend.dtos.v1.validation.TarifMaxParkdauer

import javax.validation.Valid

/**
 * Datenobjekt für einen Tarif, der über die API empfangen und gesendet werden kann
 * @property name Bezeichnung des Tarifs
 * @property id ID des Tarifs
 * @property preisfunktion Beschreibt den Preis für jede gültige Parkzeit
 * @property halteverbotszeiten Die Halteverbotszeiten
 * @property maxParkdauer Gibt die maximale Parkdauer an
 * @property verkaufszeit Beschreibt den Zeitraum in dem das Verkaufen von Parkticket erlaubt ist
 */
@TarifMaxParkdauer
class TarifDTO(
    var id: Long? = null,
    @field:Mandatory
    var name: String? = null,
    @field:Valid
    var preisfunktion: List<PreisfunktionDTO>? = null,
    @field:Valid
    var halteverbotszeiten: List<ZeitintervallDTO>? = null,
    @field:Valid
    var maxParkdauer: List<MaxParkdauerDTO>? = null,
    @field:Valid
    var verkaufszeit: List<VerkaufszeitDTO>? = null
)
