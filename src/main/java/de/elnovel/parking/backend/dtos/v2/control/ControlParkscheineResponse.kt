/*
 * Wraps a nullable list of ControlParkscheinDTO with a Long revision that defaults to 0.
 */
package de.elnovel.parking.backend.dtos.v2.control

class ControlParkscheineResponse(
    var parkscheine: List<ControlParkscheinDTO>? = null,
    var revision: Long = 0L
)
