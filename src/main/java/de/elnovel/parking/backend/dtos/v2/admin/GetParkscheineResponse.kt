/*
 * Paged list of admin parkscheine; both counts default to zero when not set.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class GetParkscheineResponse (
    var parkscheine: List<AdminParkscheinDTO>? = null,
    var totalPages: Int = 0,
    var totalElements: Long = 0
)
