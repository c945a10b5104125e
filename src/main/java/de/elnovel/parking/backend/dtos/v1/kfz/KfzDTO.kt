/*
 * Vehicle data whose kennzeichen is marked Mandatory and limited by Size to 2–30 characters; id
 * defaults to 0 and both flags to false.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.constraints.Size

class KfzDTO(
    var id: Long = 0,
    var name: String? = null,

    @field:Size(min = 2, max = 30, message = "Das Kennzeichen muss mindestens 2 und darf maximal 30 Zeichen haben")
    @field:Mandatory
    var kennzeichen: String? = null,
    var standard: Boolean = false,
    var elektroAuto: Boolean = false
) {
    /**
     * Shortcut for new entries: id is fixed to 0 and standard to false, while elektroAuto comes
     * from the caller.
     */
    constructor(name: String, kennzeichen: String, elektroAuto: Boolean) : this(
        0, name, kennzeichen, false, elektroAuto
    )
}
