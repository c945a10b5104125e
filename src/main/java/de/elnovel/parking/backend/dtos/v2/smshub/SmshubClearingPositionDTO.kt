/*
 * Describes one clearing position as mutable properties, all nullable with null defaults except
 * valueInCent, which is a non-null Long defaulting to 0.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

class SmshubClearingPositionDTO(
    var userUuid: String? = null,
    var parkscheinUuid: String? = null,
    var valueInCent: Long = 0,
    var start: Long? = null,
    var end: Long? = null,
    var kfz: String? = null,
    var lizenzId: String? = null,
    var lizenzName: String? = null,
    var psaNummer: String? = null,
    var psaBeschreibung: String? = null,
    var tarif: String? = null,
    var parkscheinTyp: ParkscheinTyp? = null,
    var status: SmshubParkscheinStatusDTO? = null,
    var backofficeid: String?=null
) {
    /**
     * Two ticket kinds; parkscheinTyp stays null unless one is set.
     */
    enum class ParkscheinTyp {
        FLEX,
        FIX
    }
}
