/*
 * Wraps a nullable list of PsaDTO entries, where null differs from an empty list.
 */
package de.elnovel.parking.backend.dtos.v2.psa

class ParkscheinAutomatenResponse(
        var parkscheinAutomaten: List<PsaDTO>? = null
)
