/*
 * Holds a single mutable uuid, null by default, so an empty instance carries no identifier.
 */
package de.elnovel.parking.backend.dtos.v2.clearing

class ClearingConfirmRequest(
    var uuid: String? = null
)
