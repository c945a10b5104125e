/*
 * Records one customer contact entry with its author, text, date, contact type, numeric reason and
 * amount; reason and amount default to zero.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class CustomerContactDTO(
  var author: String? = null,
  var text: String? = null,
  var date: Date? = null,
  var type: CustomerContactTypeDTO? = null,
  var reason: Int = 0,
  var amount: Double = 0.0
)
