/*
 * Three suspension kinds; CustomerDTO.suspended is a String, not this enum.
 */
package de.elnovel.parking.backend.dtos.v2.admin

enum class CustomerSuspended {
    TEMPORARY_SUSPENDED, ADMIN_SUSPENDED, INACTIVE_SUSPENDED
}
