/*
 * Gathers one Parkschein record into a mutable bean with a Status, a start and end in
 * milliseconds, a price as formatted text and as a Double, psa and area labels, coordinates and
 * tariff fields.
 */
package de.elnovel.parking.backend.dtos.v2.control

/**
 * Primitive fields default to 0, 0.0 or false, so an unset time reads as 0 ms, while isOpen alone
 * stays a nullable Boolean so null differs from false.
 */
class ControlParkscheinDTO(
    var uuid: String? = null,
    var status: Status? = null,
    var kennzeichen: String? = null,
    var startInMillis: Long = 0L,
    var endInMillis: Long = 0L,
    var formattedPriceEUR: String? = null,
    var roundedPriceEUR: Double = 0.0,
    var psaNummer: String? = null,
    var psaAddress: String? = null,
    var psaBeschreibung: String? = null,
    var lizenzGebietBeschreibung: String? = null,
    var lizenzGebietId: String? = null,
    var tarifID: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var etarif: Boolean = false,
    var isOpen: Boolean? = null
) {
    /**
     * ACTIVE and CANCELED sit beside two FINISHED states told apart only by MANUALLY or
     * AUTOMATICALLY.
     */
    enum class Status {
        ACTIVE,
        CANCELED,
        FINISHED_MANUALLY,
        FINISHED_AUTOMATICALLY
    }
}
