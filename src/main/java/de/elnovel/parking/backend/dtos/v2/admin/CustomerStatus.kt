/*
 * Customer status constants; ordinals follow declaration order, from CREATED to
 * CREATED_WITH_PASSWORD_TOKEN.
 */
package de.elnovel.parking.backend.dtos.v2.admin

enum class CustomerStatus {
    CREATED,
    ACTIVE,
    INACTIVE,
    CREATED_WITH_PASSWORD_TOKEN
}
