/*
 * One clearing position: identifiers, token, kfz, start and end as Long values, license and PSA
 * details, its ClearingPositionType and an optional referredId; kpsId and valueInCent default to 0
 * instead of null.
 */
package de.elnovel.parking.backend.dtos.v1.clearing

class ClearingPositionDTO(
        var id: Long? = null,
        var parkscheinId: String? = null,
        var token: String? = null,
        var kfz: String? = null,
        var start: Long? = null,
        var end: Long? = null,
        var kpsId: Long = 0,
        var valueInCent: Long = 0,
        var lizenzId: String? = null,
        var lizenzName: String? = null,
        var psaNummer: String? = null,
        var psaBeschreibung: String? = null,
        var type: ClearingPositionType? = null,
        var referredId: Long? = null
)
