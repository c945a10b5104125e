/*
 * Lists the four contact types used by contacts, reasons and statistics.
 */
package de.elnovel.parking.backend.dtos.v1.admin

enum class CustomerContactTypeDTO {
  STOP,
  DISABLE_CHARGEABLE,
  REFUND,
  OTHERS
}
