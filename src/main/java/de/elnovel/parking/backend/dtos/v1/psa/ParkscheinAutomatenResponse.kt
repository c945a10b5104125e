/*
 * Response wrapping a list of PsaDTO entries; null unless set.
 */
package de.elnovel.parking.backend.dtos.v1.psa

class ParkscheinAutomatenResponse(
    var parkscheinAutomaten: List<PsaDTO>? = null
)
