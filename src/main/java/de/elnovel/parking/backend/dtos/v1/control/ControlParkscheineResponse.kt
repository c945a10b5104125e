/*
 * Pairs a nullable list of ControlParkscheinDTO with a revision that defaults to 0.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlParkscheineResponse(
    var parkscheine: List<ControlParkscheinDTO>? = null,
    var revision: Long = 0
)
