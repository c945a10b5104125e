/*
 * Pairs nullable text and link strings; as a plain class it compares by identity.
 */
package de.elnovel.parking.backend.dtos.v2.survey

class CustomerSurveyDTO(
    var text: String? = null,
    var link: String? = null
)
