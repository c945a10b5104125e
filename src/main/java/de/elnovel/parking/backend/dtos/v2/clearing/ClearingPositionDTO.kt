/*
 * Describes one clearing position as a mutable bean in which every reference and text field is
 * nullable, while kpsId and valueInCent fall back to 0.
 */
package de.elnovel.parking.backend.dtos.v2.clearing

/**
 * start and end are nullable Longs, and valueInCent keeps money as a whole count of cents, so 250
 * stands for 2.50.
 */
class ClearingPositionDTO(
    var id: Long? = null,
    var parkscheinId: String? = null,
    var token: String? = null,
    var kfz: String? = null,
    var start: Long? = null,
    var end: Long? = null,
    var kpsId: Long = 0L,
    var valueInCent: Long = 0L,
    var lizenzId: String? = null,
    var lizenzName: String? = null,
    var psaNummer: String? = null,
    var psaBeschreibung: String? = null,
    var type: ClearingPositionType? = null,
    var referredId: Long? = null,
)
