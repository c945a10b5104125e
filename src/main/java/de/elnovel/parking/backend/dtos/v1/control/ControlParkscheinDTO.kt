/*
 * Carries one Parkschein record for control clients as mutable properties; every field has a
 * default of null, zero or false, so an instance can be built with no arguments.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlParkscheinDTO(
    var uuid: String? = null,
    var status: Status? = null,
    var kennzeichen: String? = null,
    var startInMillis: Long = 0,
    var endInMillis: Long = 0,
    var formattedPriceEUR: String? = null,
    var roundedPriceEUR: Double = 0.0,
    var psaNummer: String? = null,
    var psaAddress: String? = null,
    var psaBeschreibung: String? = null,
    var lizenzGebietBeschreibung: String? = null,
    var tarifID: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var etarif: Boolean = false,
    var isOpen: Boolean? = null
) {
    /**
     * Status of a Parkschein; two of the four values separate manual from automatic finishing.
     */
    enum class Status {
        ACTIVE, CANCELED, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
    }
}
