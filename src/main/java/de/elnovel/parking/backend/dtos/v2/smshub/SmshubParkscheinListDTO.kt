/*
 * Page of tickets with totals; counts default to 0, the list to null.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

class SmshubParkscheinListDTO(
    var parkscheine: List<SmshubParkscheinDTO>? = null,
    var totalPages: Int = 0,
    var totalElements: Long = 0
)
