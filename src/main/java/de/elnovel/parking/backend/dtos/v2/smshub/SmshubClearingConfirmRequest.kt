/*
 * Wraps one nullable uuid that defaults to null when omitted.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

class SmshubClearingConfirmRequest(
    var uuid: String? = null
)
