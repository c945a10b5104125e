/*
 * Enumerates three kinds of suspension that can apply to a customer.
 */
package de.elnovel.parking.backend.dtos.v1.admin

enum class CustomerSuspended {
  TEMPORARY_SUSPENDED,
  ADMIN_SUSPENDED,
  INACTIVE_SUSPENDED
}
