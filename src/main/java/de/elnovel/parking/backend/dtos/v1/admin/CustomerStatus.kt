/*
 * Enumerates four customer status values, from CREATED through CREATED_WITH_PASSWORD_TOKEN.
 */
package de.elnovel.parking.backend.dtos.v1.admin

enum class CustomerStatus {
  CREATED,
  ACTIVE,
  INACTIVE,
  CREATED_WITH_PASSWORD_TOKEN
}
