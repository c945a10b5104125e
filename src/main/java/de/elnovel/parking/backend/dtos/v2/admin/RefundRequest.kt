/*
 * Carries one refund value, marked Mandatory and bounded below by 1; the Min message counts that
 * value in cents.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.constraints.Min

class RefundRequest(
        @field:Mandatory
        @field:Min(value = 1, message = "Es muss mindestens ein Cent eingegeben werden")
        var value: Long? = null
)
