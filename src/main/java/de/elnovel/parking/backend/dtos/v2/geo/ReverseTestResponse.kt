package de.elnovel.parking.backend.dtos.v2.geo

import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO

/**
 * Reverse test DTO
 */
class ReverseTestResponse(
    var strasse: String? = null,
    var hausnummer: String? = null,
    var plz: String? = null,
    var ort: String? = null,
    var parkscheinAutomat: PsaDTO? = null,
    var parkseite: ParkseiteDTO? = null,
    var radius: Int = 0,
    var error: String? = null,
    var provider: String? = null,
    var secondaryError: String? = null,
)
