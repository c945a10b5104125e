/*
 * Result of a delete-user check: allowed flag plus optional reason type.
 */
package de.elnovel.parking.backend.dtos.v1.kps

import de.elnovel.parking.backend.dtos.v1.ExceptionResponse

class KpsDeleteUserResponse(
    var allowed: Boolean, //False = Löschung nicht erlaubt
    var reason: ExceptionResponse.Type?
)
