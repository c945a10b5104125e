/*
 * Holds user input whose fields carry Bean Validation constraints, so a validator reports each
 * broken rule with the German message attached to it. Every property defaults to null, which lets
 * the class be built empty and then filled field by field.
 */
package de.elnovel.parking.backend.dtos.v2.user

import de.elnovel.parking.backend.dtos.v2.validation.FullAge
import de.elnovel.parking.backend.dtos.v2.validation.Gender
import de.elnovel.parking.backend.dtos.v2.validation.ISO3166Alpha2Country
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import java.util.Date
import javax.validation.constraints.Pattern
import javax.validation.constraints.Size

data class UserDTOMLoginValidation(
    @field:Mandatory @field:Pattern(
        regexp = """^[A-Za-z0-9!#${'$'}%&'*+/=?^_`{|}~-]+(?:\.[A-Za-z0-9!#${'$'}%&'*+/=?^_`{|}~-]+)*@(?:[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\.)+[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?$""",
        message = "Bitte eine gültige Email Adresse eingeben"
    ) var email: String? = null,
    @field:Gender @field:Mandatory var gender: String? = null,
    var title: String? = null,
    @field:Mandatory(message = "Der Nachname ist ein Pflichtfeld") @field:Size(
        message = "Der Nachname muss mindestens 2 und darf maximal 30 Zeichen haben",
        min = 2,
        max = 30
    ) var lastname: String? = null,
    @field:Mandatory(message = "Der Vorname ist ein Pflichtfeld") @field:Size(
        message = "Der Vorname muss mindestens 2 und darf maximal 30 Zeichen haben",
        min = 2,
        max = 30
    ) var forename: String? = null,
    @field:FullAge @field:Mandatory var birthday: Date? = null,
    @field:Mandatory(message = "Die Straße ist ein Pflichtfeld") @field:Size(
        message = "Die Straße muss mindestens 2 und darf maximal 30 Zeichen haben",
        min = 2,
        max = 255
    ) var street: String? = null,
    @field:Mandatory(message = "Die Hausnummer ist ein Pflichtfeld") @field:Size(
        message = "Der Hausnummer muss mindestens 1 und darf maximal 30 Zeichen haben",
        min = 1,
        max = 30
    ) var housenumber: String? = null,
    @field:Size(
        message = "Der Adresszusatz darf maximal 30 Zeichen haben",
        min = 0,
        max = 30
    ) var addresssuffix: String? = null,
    @field:Mandatory(message = "Die Postleitzahl ist ein Pflichtfeld") @field:Size(
        message = "Die Postleitzahl muss mindestens 2 und darf maximal 30 Zeichen haben",
        min = 2,
        max = 30
    ) var zip: String? = null,
    @field:Mandatory(message = "Der Ort ist ein Pflichtfeld") @field:Size(
        message = "Der Ort muss mindestens 2 und darf maximal 30 Zeichen haben",
        min = 2,
        max = 30
    ) var city: String? = null,
    @field:ISO3166Alpha2Country @field:Mandatory var country: String? = null,
    @field:Pattern(
        regexp = "[/\\-#\\+()\\s0-9]*",
        message = "Folgende Zeichen sind erlaubt: /, -, #, +, (, ), Leerzeichen, Ziffern"
    ) var mobile: String? = null
)
