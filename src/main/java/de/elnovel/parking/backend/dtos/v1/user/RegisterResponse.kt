/*
 * Returns the session created by registration; it must be passed at construction.
 */
package de.elnovel.parking.backend.dtos.v1.user

class RegisterResponse(
    var session: String
)
