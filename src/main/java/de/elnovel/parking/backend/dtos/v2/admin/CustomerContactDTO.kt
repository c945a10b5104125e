/*
 * One customer contact entry: author, text, date and type, plus an integer reason and an amount.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class CustomerContactDTO(
    var author: String? = null,
    var text: String? = null,
    var date: Date? = null,
    var type: CustomerContactTypeDTO? = null,
    var reason: Int = 0,
    var amount: Double = 0.0,
)
