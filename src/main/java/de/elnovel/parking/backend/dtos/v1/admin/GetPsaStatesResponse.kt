/*
 * Pairs an initializing Date with a nullable list of psas Dates.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class GetPsaStatesResponse(

        var initializing: Date? = null,
        var psas: List<Date>? = null

)
