/*
 * Vehicle transfer object; under bean validation, Size rejects plates under 2 or over 30
 * characters, though a null plate passes Size.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.constraints.Size

class KfzDTO(
        var id: Long = 0,
        var name: String? = null,

        @field:Mandatory
        @field:Size(min = 2, max = 30, message = "Das Kennzeichen muss mindestens 2 und darf maximal 30 Zeichen haben")
        var kennzeichen: String? = null,

        var standard: Boolean = false,
        var elektroAuto: Boolean = false
) {
    /**
     * Always sets id 0 and standard false; callers give only name, plate and electric flag.
     */
    constructor(name: String, kennzeichen: String, elektroAuto: Boolean) : this(0, name, kennzeichen, false, elektroAuto)
}
