/*
 * Carries the result of a tariff lookup as one mutable object: parking times as Date values and
 * minute counts, the user's position, a nested PsaDTO, the price as formatted text and as a
 * Double, and a list of ZeitraumDTO periods.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import java.util.Date

/**
 * Every constructor parameter has a default, so a no-argument constructor also exists and callers
 * can fill the object field by field. The non-null Long, Double and Boolean fields default to 0 or
 * false, so an unset value looks the same as a real zero or false. As a plain class, two instances
 * are equal only if they are the same object.
 */
class TarifResponseDTO(

        var tarifID: String? = null,
        var isOffenerParkschein: Boolean = false,
        var parkDauerInMinuten: Long? = null,
        var absoluteParkDauerInMinuten: Long? = null,
        var parkStart: Date? = null,
        var parkEnde: Date? = null,
        var abrechnungsStart: Date? = null,
        var minimaleParkdauer: Date? = null,
        var halteverbot: Date? = null,
        var hoechstparkdauer: Date? = null,
        var bewirtschafteteteHoechstparkdauerInMin: Long = 0,
        var userLat: Double = 0.toDouble(),
        var userLng: Double = 0.toDouble(),
        var psaDTO: PsaDTO? = null,
        var formatierterPreisEUR: String? = null,
        var betragEUR: Double? = null,
        var nichtBewirtschafteteZeiten: List<ZeitraumDTO>? = null,
        var tarifInfoComplete: String? = null,
        var tarifInfoShort: String? = null,
        var parkingTimeInterval: String? = null,
        var systemTimeInMillis: Long = 0,
        var neighbouringDifferentPrices: Boolean = false,
        var anwohnerparken: Boolean = false
)
