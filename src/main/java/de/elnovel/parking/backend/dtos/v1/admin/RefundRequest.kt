/*
 * Carries a refund amount in cents as a nullable Long.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import javax.validation.constraints.Min

/**
 * When validated, Min accepts 1 and above, so 0 or negatives fail, while a null value is not
 * checked by Min.
 */
class RefundRequest (

        @field:Mandatory
        @field:Min(value = 1, message = "Es muss mindestens ein Cent eingegeben werden")
        var value: Long? = null

)
