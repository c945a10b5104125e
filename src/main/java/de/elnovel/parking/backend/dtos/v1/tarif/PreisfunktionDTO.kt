package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.Valid
import javax.validation.constraints.Min

class PreisfunktionDTO(
    /**
     * The start price if tariffs has initial part. Without price the parking is free
     */
    @field:Valid
    @field:Mandatory
    var price: PriceDTO? = null,

    /**
     * intervall length depending which this price is charged (Abrechnungsintervall)
     */
    @field:Min(1, message = "Es muss ein Wert größer 0 angegeben werden")
    var abrechnungsIntervallInMinutes: Long = 0L,

    /**
     * maximal zu zahlender Preis für eine bis 24 Stunde pro 24 h (24 Stunden)
     */
    var maxPreisProStundeCent: Long? = null,

    /**
     * Gibt die Einschränkung der Preisfunktion an (z.B. Preis gilt nur für die erste Stunde)
     */
    var preisStaffelung: PreisStaffelungDTO? = null,

    /**
     * Optional gibt einen Zeitraum innerhalb einer Woche an, wann diese Preisfunktion gilt
     * Wenn ein TimeInterval angegeben wurde, muss zwingend ein DayInterval angegeben werden
     */
    @field:Valid
    var zeitintervall: ZeitintervallDTO? = null
)
